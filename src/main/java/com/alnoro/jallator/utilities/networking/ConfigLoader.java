package com.alnoro.jallator.utilities.networking;

import android.text.TextUtils;

import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.info.UserSession;
import com.jallator.shippingaddress.ShippingAddressSdk;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;

import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the app's remote configurations (ab, activity, …) from the backend.
 */
public class ConfigLoader {

    private static final ConfigLoader instance = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return instance;
    }

    /**
     * Asks the backend for the named configurations merged into one answer.
     *
     * @param merge      unused by the backend's merge call, which always merges
     * @param foreground the app is in the foreground
     */
    public void requestMerge(boolean merge, boolean foreground, List<String> keys, ApiService.ResponseListener listener) {
        ApiService.getsInstance().mergeConfigs(TextUtils.join(",", keys), foreground, listener);
    }

    /**
     * Fetches the named configurations and hands each on to the part of the app it sets up;
     * then the listener (may be null) hears of the answer.
     */
    public void loadConfigs(boolean merge, boolean foreground, List<String> keys, final ApiService.ResponseListener listener) {
        requestMerge(merge, foreground, keys, new ApiService.ResponseListener() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONObject configs = data.optJSONObject("configs");
                if (configs != null) {
                    handOn(configs);
                }
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFailed(JSONObject error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        });
    }

    private void handOn(JSONObject configs) {
        if (configs.has("client")) {
            Price.setConfig(configs.optJSONObject("client"));
        }
        if (configs.has("dynamic_pcu")) {
            DynamicTemplateManager.getInstance().loadFromJson(configs);
        }
        JSONObject address = configs.optJSONObject("address");
        if (address != null) {
            ShippingAddressSdk.getInstance()
                    .setCountryList(address.optJSONObject("country_list"))
                    .setOutsideStateList(address.optJSONObject("outside_states"))
                    .setAddressValidationMap(address.optJSONObject("validation_map"))
                    .setAddressValidationDpvMap(address.optJSONObject("validation_dpv_map"))
                    .setCorrectionalFacilityData(address.optJSONObject("correctional_facilities"))
                    .setAddressFieldLimits(address.optJSONObject("field_limits"))
                    .setKnownFromList(address.optJSONArray("known_from"))
                    .setBlockZips(address.optJSONArray("block_zips"))
                    .setToggleSsBusinessAddress(address.optBoolean("ss_business_address"))
                    .setSmartStreetEnable(address.optBoolean("smarty_streets"))
                    .setStreetAutoComplete(address.optBoolean("street_auto_complete"))
                    .setCraftyClickEnable(address.optBoolean("crafty_clicks"));
            UserSession.setAddressUserInfo();
        }
    }
}
