package com.alnoro.jallator.info;

import org.json.JSONObject;

/**
 * Settings the backend sends the app (its "client" config); each has a default until then.
 */
public class Price {

    private static JSONObject config = new JSONObject();

    /**
     * SHA-256 (hex) of the developer menu's password; while it is empty the menu stays locked.
     */
    public static String devPasswordHash;

    public static boolean isAmplitudeEnable() {
        return config.optBoolean("amplitude_enable", true);
    }

    public static boolean isClientFirebaseDisable() {
        return config.optBoolean("client_firebase_disable", false);
    }

    public static boolean isClientAppsFlyerPurchaseEventEnable() {
        return config.optBoolean("client_appsflyer_purchase_event_enable", true);
    }

    /**
     * The product code purchases are reported under.
     */
    public static String getOrderAov() {
        return config.optString("order_aov", "prints");
    }
}
