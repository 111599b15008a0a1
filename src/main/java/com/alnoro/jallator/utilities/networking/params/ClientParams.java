/*
 * Builds the client-state JSON and the list of experiment names sent with requests. getClientParam
 * reads app, install and notification state from shared singletons at call time. It encodes each
 * flag as "1" or "0", with notifications as "on" or "off". request_id, deeplink_url and
 * customer_code are added only when non-empty. getExperimentNames returns a fixed list, plus two
 * names only when CountryInfo reports the US.
 */
package com.alnoro.jallator.utilities.networking.params;

import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alnoro.jallator.AppRegion;
import com.alnoro.jallator.AppStateController;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.data.CountryInfo;
import com.alnoro.wrenda.commonlibrary.tools.install.AppInstallUtils;
import com.zalrolix.screens.mydeals.upsell.mc.MyDealsData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientParams {

    public static JSONObject getClientParam(String uuid, boolean isForeground) {
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(uuid)) {
                object.put("request_id", uuid);
            }
            object.put("is_app_enter_foreground", isForeground ? "1" : "0");
            // "1" when payment is ready or merely supported.
            object.put("device_pay_ability", (PurpleRainApp.getLastInstance().isPaymentReady() || PurpleRainApp.getLastInstance().isPaymentSupported()) ? "1" : "0");
            object.put("first_launch", PurpleRainApp.getLastInstance().isFirstLaunch ? "1" : "0");
            if (!TextUtils.isEmpty(MyDealsData.deeplinkUrl)) {
                object.put("deeplink_url", MyDealsData.deeplinkUrl);
            }
            // "0" only when isPTInstalled, isPBInstalled and isFPInstalled are all true, plus the
            // Ink US and Gift checks in the US region and the FCUK check in the UK region. Any one
            // missing app gives "1". Example: outside both regions, with those three installed, it
            // is "0".
            object.put("has_uninstalled_apps",
                    (AppInstallUtils.isPTInstalled(PurpleRainApp.getLastInstance())
                            && AppInstallUtils.isPBInstalled(PurpleRainApp.getLastInstance())
                            && AppInstallUtils.isFPInstalled(PurpleRainApp.getLastInstance()) &&
                            (!AppRegion.isUS() || (AppInstallUtils.isInkUSInstalled(PurpleRainApp.getLastInstance()) && AppInstallUtils.isGiftInstalled(PurpleRainApp.getLastInstance()))) && (!AppRegion.isUK() || AppInstallUtils.isFCUKInstalled((PurpleRainApp.getLastInstance())))) ? "0" : "1");
            // The per-app flags are sent whatever the region, unlike the combined flag above.
            object.put("has_fp_install", AppInstallUtils.isFPInstalled(PurpleRainApp.getLastInstance()) ? "1" : "0");
            object.put("has_pb_install", AppInstallUtils.isPBInstalled(PurpleRainApp.getLastInstance()) ? "1" : "0");
            object.put("has_pt_install", AppInstallUtils.isPTInstalled(PurpleRainApp.getLastInstance()) ? "1" : "0");
            object.put("has_ink_install", AppInstallUtils.isInkUSInstalled(PurpleRainApp.getLastInstance()) ? "1" : "0");
            object.put("has_fc_install", AppInstallUtils.isFCUKInstalled(PurpleRainApp.getLastInstance()) ? "1" : "0");
            object.put("has_fg_install", AppInstallUtils.isGiftInstalled(PurpleRainApp.getLastInstance()) ? "1" : "0");
            if (!TextUtils.isEmpty(AppStateController.sharedController().getCustomerCode())) {
                object.put("customer_code", AppStateController.sharedController().getCustomerCode());
            }
            object.put("push_notif_onoff", NotificationManagerCompat.from(PurpleRainApp.getLastInstance()).areNotificationsEnabled() ? "on" : "off");

        } catch (JSONException e) {
            // A JSONException stops filling at that key, and the fields put before it stay in the
            // returned object.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds a new array on each call, in insertion order. The US check here uses
     * CountryInfo.isUS, not AppRegion as getClientParam does.
     */
    public static JSONArray getExperimentNames() {
        JSONArray experimentNames = new JSONArray();
        experimentNames.put("mcrib_exp_1902");
        experimentNames.put("mcrib_new_1902");
        experimentNames.put("deluxe_exp_1904");
        experimentNames.put("deluxe_new_1904");
        experimentNames.put("shamrock_exp_1903");
        experimentNames.put("shamrock_new_1903");
        experimentNames.put("mcfg_202006");
        experimentNames.put("mcdreamy_1909");
        experimentNames.put("mcgiftcard");
        experimentNames.put("shamrock_friday_1911");
        experimentNames.put("stamp_price");
        experimentNames.put("mcdreamy_1911");
        experimentNames.put("my_deals_bc_v3_experiment");

        experimentNames.put("crafty_clicks_experiment");
        experimentNames.put("frame2_list_type");
        experimentNames.put("frame2_shipping_exp");
        experimentNames.put("frame2_shipping_exp2");

        experimentNames.put("sign_in_by_third_part");

        // 对于 US，还需要获取 usstreet autocomplete 的 experiment
        if (CountryInfo.isUS()) {
            experimentNames.put("usstreet_autocomplete_experiment");
            // This name is US-only as well.
            experimentNames.put("fg_deluxe_2110");
        }

        // These last three names are sent for every country.
        experimentNames.put("mcmagnet_bday");
        experimentNames.put("app_tray");
        experimentNames.put("mcmask_2107");
        return experimentNames;
    }
}
