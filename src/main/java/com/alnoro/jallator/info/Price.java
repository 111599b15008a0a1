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

    /**
     * Takes in the backend's "client" config (ConfigLoader).
     */
    public static void setConfig(JSONObject clientConfig) {
        config = clientConfig == null ? new JSONObject() : clientConfig;
    }

    /**
     * The shipping-time bounds, in days, that the order screens quote.
     */
    public enum ShippingDayKey {
        FBYShippingDayStdMin(5), FBYShippingDayStdMax(7), FBYShippingDayExpMin(2), FBYShippingDayExpMax(3);

        private final int defaultDays;

        ShippingDayKey(int defaultDays) {
            this.defaultDays = defaultDays;
        }
    }

    public static int getShippingDay(ShippingDayKey key) {
        return config.optInt(key.name(), key.defaultDays);
    }

    /**
     * Whether the MyDeals carts offer a promo code field.
     */
    public static boolean getPCUTogglePromoCode() {
        return config.optBoolean("pcu_toggle_promo_code", false);
    }

    /**
     * Whether card payments are confirmed with 3-D Secure on the server.
     */
    public static boolean is3DSEnabled() {
        return config.optBoolean("3ds_enabled", false);
    }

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

    /**
     * A drawer row the backend describes: its text, icon and colours (hex strings).
     */
    public static class DrawerItem {
        public String text;
        public String textColor;
        public String icon_url_new;
        public String iconColor;
    }

    public static boolean showGiftLinkInDrawer() {
        return config.optBoolean("show_gift_link_in_drawer", false);
    }

    /** The drawer item of that key, or null when the backend sends none. */
    public static DrawerItem getDrawerItem(String key) {
        JSONObject item = drawerItems().optJSONObject(key);
        if (item == null) {
            return null;
        }
        DrawerItem drawerItem = new DrawerItem();
        drawerItem.text = item.optString("text");
        drawerItem.textColor = item.optString("text_color", "#212121");
        drawerItem.icon_url_new = item.optString("icon_url_new");
        drawerItem.iconColor = item.optString("icon_color", "#212121");
        return drawerItem;
    }

    public static boolean isDrawerItemAttached(String key) {
        return drawerItems().has(key);
    }

    private static JSONObject drawerItems() {
        JSONObject items = config.optJSONObject("drawer_items");
        return items == null ? new JSONObject() : items;
    }
}
