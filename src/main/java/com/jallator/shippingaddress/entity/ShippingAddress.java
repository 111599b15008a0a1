package com.jallator.shippingaddress.entity;

import com.alnoro.wrenda.commonlibrary.base.BaseAddress;

/**
 * A shipping address of the user, as the backend and the local table (shippingaddress) keep it.
 * Text flags such as inmate and hidden are "Y" or "N".
 */
public class ShippingAddress extends BaseAddress {
    public String id;
    public String email;
    public String phone;
    public String firstName;
    public String lastName;
    public String displayName;
    public String streetNumber;
    public String zipCode;
    public String city;
    public String state;
    public String county;
    public String country;
    public String address1;
    public String address2;
    public String address3;
    public String inmate;
    public String via;
    public String hidden;
    public String numeroCivico;
    public String referredOtherText;
    public boolean isPrisonAddress;
    public boolean isDefault;
    public boolean lastUsed;
    public int referredFromId;
    public int finish_correctional_facility;

    /**
     * A new, empty address that is shown (hidden "N").
     */
    public static ShippingAddress obtain() {
        ShippingAddress address = new ShippingAddress();
        address.hidden = "N";
        return address;
    }

    /**
     * The address lines as they are shown: street lines, then "city, state zip" (county after the
     * city when there is one; no state where the country has none).
     */
    public String toAddressString() {
        return address1 + (address2 == null || address2.isEmpty() ? "" : "\n" + address2) + "\n" + city
                + (county == null || county.isEmpty() ? "" : ", " + county)
                + (state == null || state.isEmpty() ? "" : ", " + state) + " " + zipCode;
    }
}
