package com.alnoro.jallator.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alnoro.jallator.AppController;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.jallator.shippingaddress.Configuration2;
import com.jallator.shippingaddress.ShippingAddressSdk;

/**
 * The signed-in user. The login is kept in the settings file "pref_autologin", which the
 * sibling apps read through CustomerInfoProvider.
 */
public class UserSession {

    private static SharedPreferences autoLogin() {
        return PurpleRainApp.getLastInstance().getSharedPreferences("pref_autologin", Context.MODE_PRIVATE);
    }

    /**
     * The user signed out: the session and the shared login are gone.
     */
    public static void logoutByUser() {
        autoLogin().edit().clear().apply();
        PreferenceStore.instance().remove(AppController.PREF_KEY_SESSION);
    }

    /**
     * Signs in automatically as the user of an earlier install with that id.
     */
    public static void setAutoLoginInstallId(String installId) {
        autoLogin().edit().putString("install_id", installId).apply();
    }

    public static boolean hasLogin() {
        return !TextUtils.isEmpty(PreferenceStore.instance().getString(AppController.PREF_KEY_SESSION, null));
    }

    /**
     * The signed-in customer's id, null when nobody is signed in.
     */
    public static String getBaseId() {
        return autoLogin().getString("customer_base_id", null);
    }

    /**
     * The number of the user's last order, null before the first one.
     */
    public static String getLastOrderNo() {
        return autoLogin().getString("last_order_no", null);
    }

    /** The user has ordered in the gift app (shared login info). */
    public static boolean isUserBuyOnGift() {
        return autoLogin().getBoolean("buy_on_gift", false);
    }

    /** Free items the user has left in a sibling app ("fg": the gift app). */
    public static int getAppFreeCount(String app) {
        return autoLogin().getInt("free_count_" + app, 0);
    }

    /**
     * The signed-in user's email (shared login info), null when nobody is signed in.
     */
    public static String getEmail() {
        return autoLogin().getString("email", null);
    }

    /**
     * Hands the signed-in user to the address module: their name and email, and whether they
     * have no address yet.
     */
    public static void setAddressUserInfo() {
        String email = getEmail();
        ShippingAddressSdk.getInstance().setConfiguration(new Configuration2.Builder()
                .setUserInfo(autoLogin().getString("first_name", null), autoLogin().getString("last_name", null), email)
                .setNewUser(email == null || !ShippingAddressSdk.getInstance().hasAddress(email))
                .build());
    }
}
