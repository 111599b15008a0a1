/*
 * Holds the address module's settings, built once through Builder and read through static getters.
 * Each getter goes through ShippingAddressSdk.getInstance().getConfiguration(), so it reads
 * whichever Configuration the SDK holds. Configuration keeps the Builder itself rather than copies
 * of its fields, so later writes to that Builder change the live settings.
 */
package com.jallator.shippingaddress;

import com.jallator.shippingaddress.view.handler.AddressPresenter;
import com.jallator.shippingaddress.view.handler.InmateAddressHandler;
import com.jallator.shippingaddress.view.handler.NormalAddressHandler;
import com.alnoro.wrenda.commonlibrary.data.CountryData;

public class Configuration {

    private final Builder builder;

    private Configuration(Builder builder){
        this.builder = builder;
    }


    public static AddressPresenter getWorkflow(){
        return ShippingAddressSdk.getInstance().getConfiguration().builder.workflow;
    }

    public static String getUserFirstName(){
        return ShippingAddressSdk.getInstance().getConfiguration().builder.firstName;
    }
    public static String getUserLastName(){
        return ShippingAddressSdk.getInstance().getConfiguration().builder.lastName;
    }
    public static String getUserEmail(){
        return ShippingAddressSdk.getInstance().getConfiguration().builder.email;
    }

    /**
     * Writes straight into the held Builder, so later reads see the new value even after build.
     */
    public static void setIsNewUser(boolean isNewUser) {
        ShippingAddressSdk.getInstance().getConfiguration().builder.setNewUser(isNewUser);
    }
    public static boolean supportHorizontal() {
        return ShippingAddressSdk.getInstance().getConfiguration().builder.horizontal;
    }

    public static class Builder{

        private AddressPresenter workflow;

        private String firstName;

        private String lastName;

        private String email;

        private boolean newUser;

        private boolean horizontal;

        /**
         * The default workflow follows the country at construction: InmateAddressHandler when
         * CountryData.isUS() is true, otherwise NormalAddressHandler.
         */
        public Builder(){
            // default workflow
            boolean isUS = CountryData.isUS();
            if (isUS){
                workflow =  new InmateAddressHandler();
            }else{
                workflow =  new NormalAddressHandler();
            }
        }

        public Builder setUserInfo(String firstName, String lastName, String email){
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            // rebuild the workflow for the current country
            boolean isUS = CountryData.isUS();
            if (isUS){
                workflow =  new InmateAddressHandler();
            }else{
                workflow =  new NormalAddressHandler();
            }
            return this;
        }
        public Builder setNewUser(boolean isNew){
            newUser = isNew;
            return this;
        }
        public Builder setSupportHorizontal(boolean useHorizontal){
            horizontal = useHorizontal;
            return this;
        }

        public Configuration build(){
            return new Configuration(this);
        }
    }
}
