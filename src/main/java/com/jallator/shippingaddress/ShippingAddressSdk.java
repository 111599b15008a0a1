/*
 * Singleton entry point for the shipping-address feature. Its chained setters pass server-supplied
 * JSON and flags into static stores before any screen opens. Each start method first requires a
 * Configuration and a user email, then registers the caller's AddressCallback in AddressFlow under
 * the activity's class string. It then launches ShippingAddressActivity with that same string as
 * the "contextTag" extra, so results can be routed back. releaseActivity drops that callback and
 * broadcasts a finish request carrying the tag.
 */
package com.jallator.shippingaddress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.jallator.shippingaddress.data.AddressDataSource;
import com.jallator.shippingaddress.data.AddressFieldLimits;
import com.jallator.shippingaddress.data.AddressPreferences;
import com.jallator.shippingaddress.data.CorrectionalFacilityStore;
import com.jallator.shippingaddress.data.CountryStore;
import com.jallator.shippingaddress.data.OutsideStateStore;
import com.jallator.shippingaddress.entity.ReferralOption;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.alnoro.wrenda.commonlibrary.data.CommonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShippingAddressSdk {

    private static ShippingAddressSdk instance;

    private Configuration configuration;

    private ShippingAddressSdk() {
    }


    /**
     * Creates the single instance on the first call, using a null check both outside and inside
     * the class lock.
     */
    public static ShippingAddressSdk getInstance() {
        if (instance == null) {
            synchronized (ShippingAddressSdk.class) {
                if (instance == null) {
                    instance = new ShippingAddressSdk();
                }
            }
        }
        return instance;
    }


    public ShippingAddressSdk setOutsideStateList(JSONObject body) {
        OutsideStateStore.setOutsideStateList(body);
        return this;
    }

    public ShippingAddressSdk setCountryList(JSONObject countryList) {
        CountryStore.setCountryList(countryList);
        return this;
    }

    public ShippingAddressSdk setToggleSsBusinessAddress(boolean isToggleSsBusinessAddress) {
        AddressDataSource.setIsToggleSsBusinessAddress(isToggleSsBusinessAddress);
        return this;
    }

    public ShippingAddressSdk setSmartStreetEnable(boolean isSmartStreetEnable) {
        AddressDataSource.setIsSmartStreetEnable(isSmartStreetEnable);
        return this;
    }

    public ShippingAddressSdk setStreetAutoComplete(boolean isStreetAutoComplete) {
        AddressDataSource.setIsStreetAutoComplete(isStreetAutoComplete);
        return this;
    }

    public ShippingAddressSdk setCraftyClickEnable(boolean isCraftyClickEnable) {
        AddressFieldLimits.setCraftyClickEnable(isCraftyClickEnable);
        return this;
    }

    public ShippingAddressSdk setAddressValidationMap(JSONObject addressValidationMap) {
        AddressDataSource.setAddressValidationMap(addressValidationMap);
        return this;
    }

    public ShippingAddressSdk setAddressValidationDpvMap(JSONObject addressValidationDpvMap) {
        AddressDataSource.setAddressValidationDpvMap(addressValidationDpvMap);
        return this;
    }

    public ShippingAddressSdk setCorrectionalFacilityData(JSONObject correctionalFacilityData) {
        CorrectionalFacilityStore.setCorrectionalFacilityData(correctionalFacilityData);
        return this;
    }

    public ShippingAddressSdk setKnownFromList(JSONArray array) {
        AddressPreferences.setKnownFromListByJson(array);
        return this;
    }
    public ShippingAddressSdk setBlockZips(JSONArray array) {
        AddressFieldLimits.setBlockZips(array);
        return this;
    }

    public ShippingAddressSdk setAddressFieldLimits(JSONObject object) {
        AddressFieldLimits.setAddressFieldLimits(object);
        return this;
    }

    /**
     * Clearing the last edited address and the outside-selected id keeps state from a previous
     * user from leaking into the new configuration. Passing null, as reset does, makes every start
     * method refuse to open a screen.
     */
    public ShippingAddressSdk setConfiguration(Configuration config) {
        this.configuration = config;
        AddressFlow.setLastEditAddress(null);
        AddressFlow.setOutsideSelectAddressId(null);
        return this;
    }

    /**
     * A null id, "-1" or "0" counts as no id, and the code then searches the stored referral
     * options by name. The name match ignores case and also tries the name with '+' turned into
     * spaces. For example, "Radio+Show" matches an option named "radio show". The first match
     * wins, and with no match the id becomes "-1".
     */
    public ShippingAddressSdk applyReferral(String referralId,String referralName) {

        if (referralId == null || referralId.equals("-1") || referralId.equals("0")){
            boolean find=false;
            List<ReferralOption> list = AddressPreferences.getKnownFromListALL();
            //根据广告类似名称获取广告id
            if(!TextUtils.isEmpty(referralName) && list != null){
                String referReplName = referralName.replace("+"," ");
                for (int i = 0; i < list.size(); i++) {
                    String name = list.get(i).name;
                    if(name.compareToIgnoreCase(referralName)==0||name.compareToIgnoreCase(referReplName)==0){
                        find = true;
                        referralId = list.get(i).id;
                        break;
                    }
                }
            }
            if(!find){
                referralId = "-1";
            }
        }

        // The id is checked again because the found option's id may itself be "-1" or "0". Only a
        // usable id is saved. Otherwise the user is marked new and any previously saved referral
        // is left in place.
        if (referralId != null && !referralId.equals("-1") && !referralId.equals("0")) {
            Configuration.setIsNewUser(false);
            AddressPreferences.saveReferral(referralId);
        } else {
            Configuration.setIsNewUser(true);
        }
        return this;
    }

    /**
     * Returns null while no configuration is set, even if a referral was saved earlier.
     */
    public String getReferral() {
        return configuration !=null ? AddressPreferences.getReferral():null;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void openAddressSelector(String addressId) {
        AddressManager.getInstance().openAddressSelector(addressId);
    }

    public ShippingAddress getAddressById(String id) {
        return AddressManager.getInstance().getAddressById(id);
    }

    /**
     * An address chosen from outside wins only if it exists, its trimmed email equals the trimmed
     * selectedEmail, and hidden is not "Y"; otherwise AddressManager picks one. selectedEmail must
     * be non-null whenever an outside id is set, because trim() is called on it.
     */
    public ShippingAddress getSelectedAddress(String selectedEmail) {
        String id = AddressFlow.getOutsideSelectAddressId();
        if (id != null) {
            ShippingAddress addr = getAddressById(id);
            if (addr != null
                    && selectedEmail.trim().equals(addr.email.trim())
                    && !"Y".equals(addr.hidden)
            ) {
                return addr;
            }
        }

        return AddressManager.getInstance().getSelectedAddress(selectedEmail);
    }

    public void setOutsideSelectAddressId(String selectedId) {
        AddressFlow.setOutsideSelectAddressId(selectedId);
    }

    public void setStartAddressSourceName(AddressFlow.StartAddressSource source) {
        AddressFlow.setStartAddressSourceName(source);
    }

    public void setLastEditAddress(ShippingAddress address) {
        AddressFlow.setLastEditAddress(address);
    }

    public boolean hasAddress(String selectedEmail) {
        return AddressManager.getInstance().hasAddress(selectedEmail);
    }

    /**
     * With street validation off, the callback runs at once on this thread with the address
     * unchanged and all four flags false.
     */
    public void checkAddress(ShippingAddress address, AddressDataSource.ValidationCallback callback) {
        if(AddressDataSource.isIsSmartStreetEnable()){
            AddressManager.getInstance().checkAddress(address, callback);
        }else{
            callback.onValidated(address,false,false,false,false);
        }
    }

    public void startAddressManagement(Activity activity, AddressCallback callback) {
        // checkReady returns true when it has refused to start, so the return here stops the
        // launch.
        if (checkReady(activity,callback)) return;

        AddressFlow.setStartAddressSourceName(AddressFlow.StartAddressSource.Unknown);
        activity.startActivity(createIntent(activity));
    }

    public void startAddressSelection(Activity activity, String addressId, boolean needCheckCancelAddress, AddressCallback callback) {
        // The tag is the class string, for example "class com.example.CartActivity". It matches
        // what checkReady and createIntent compute for the same activity, which is how results
        // find the registered callback.
        String contextTag = activity.getClass().toString();

        // This branch skips checkReady, so no callback is registered or replaced here; the
        // broadcast only carries the caller's tag.
        if (ShippingAddressActivity.class.getName().contains(CommonUtils.getThisActivityName())) {
            // the address activity is already in front: switch it to the address list via broadcast
            Intent intent = new Intent("goto_manage_address");
            intent.putExtra("contextTag", contextTag);
            activity.sendBroadcast(intent);
        } else {
            if (checkReady(activity,callback)) return;

            AddressFlow.setStartAddressSourceName(AddressFlow.StartAddressSource.Unknown);
            Intent intent = createIntent(activity);
            intent.putExtra("selectAddress", true);
            intent.putExtra("addressId", addressId);
            intent.putExtra("needCheckCancelAddress", needCheckCancelAddress);

            activity.startActivity(intent);
        }
    }

    /**
     * With createFromOld true, the screen is told to use the address stored through
     * setLastEditAddress.
     */
    public void startNewAddress(Activity activity, boolean createFromOld, AddressCallback callback) {
        if (checkReady(activity,callback)) return;

        AddressFlow.setStartAddressSourceName(AddressFlow.StartAddressSource.Unknown);
        Intent intent = createIntent(activity);
        intent.putExtra("newAddress", true);
        intent.putExtra("useLastEdit", createFromOld);
        activity.startActivity(intent);
    }

    /**
     * Dropping the callback first means any result the finishing screen still sends for this tag
     * is ignored.
     */
    public void releaseActivity(Activity activity) {
        String contextTag = activity.getClass().toString();
        AddressFlow.release(contextTag);
        sendFinishBroadcast(activity, contextTag);
    }

    public void sendFinishBroadcast(Activity activity, String contextTag) {
        Intent intent = new Intent("finish_activity");
        intent.putExtra("contextTag", contextTag);
        activity.sendBroadcast(intent);
    }

    /**
     * Same as setConfiguration(null); the Configuration getters fail until a new configuration is
     * set.
     */
    public void reset() {
        setConfiguration(null);
    }

    /**
     * The configuration is checked before the email because the static Configuration getters need
     * a configuration. The callback is stored only after both checks pass, so a refused start
     * leaves any earlier callback for this tag in place.
     */
    private boolean checkReady(Context context, AddressCallback callback) {
        if (getConfiguration() == null) {
            Toast.makeText(context, "please set ShippingAddressConfiguration", Toast.LENGTH_LONG).show();
            return true;
        }
        if (TextUtils.isEmpty(Configuration.getUserEmail())) {
            Toast.makeText(context, "please set ShippingAddressConfiguration's useInfo", Toast.LENGTH_LONG).show();
            return true;
        }
        AddressFlow.setCallback(context.getClass().toString(), callback);
        return false;
    }

    /**
     * The tag put in the intent must equal the key checkReady used, so both are derived from the
     * same Context class.
     */
    private Intent createIntent(Context activity) {
        String contextTag = activity.getClass().toString();
        Intent intent = new Intent(activity, ShippingAddressActivity.class);
        intent.putExtra("contextTag", contextTag);
        return intent;
    }
}
