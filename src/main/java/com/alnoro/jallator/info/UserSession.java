package com.alnoro.jallator.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alnoro.jallator.AppController;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.ShippingAddressSdk;

/**
 * The signed-in user. The login is kept in the settings file "pref_autologin", which the
 * sibling apps read through CustomerInfoProvider.
 */
public class UserSession {

    private static final ShippingAddressFlow addressBook = new ShippingAddressFlow();

    private static SharedPreferences autoLogin() {
        return PurpleRainApp.getLastInstance().getSharedPreferences("pref_autologin", Context.MODE_PRIVATE);
    }

    /**
     * The user signed out: the session and the shared login are gone.
     */
    public static void logoutByUser() {
        autoLogin().edit().clear().apply();
        PreferenceStore.instance().remove(AppController.PREF_KEY_SESSION);
        // and MyDeals' session
        com.zalrolix.repository.AccountRepository.getInstance().logout();
    }

    /**
     * Signs in automatically as the user of an earlier install with that id.
     */
    public static void setAutoLoginInstallId(String installId) {
        autoLogin().edit().putString("install_id", installId).apply();
    }

    /**
     * MyDeals and the photo library's own-cloud albums take on the signed-in user, once each
     * sign-in; nothing while nobody is signed in.
     */
    public static void joinMyDeals() {
        if (hasLogin() && !com.zalrolix.repository.AccountRepository.getInstance().isReady()) {
            com.zalrolix.MyDealsUpsellHelper.getInstance().setLoginInfo(PreferenceStore.instance().getString(AppController.PREF_KEY_SESSION, null),
                    getEmail(), autoLogin().getString("first_name", null), autoLogin().getString("last_name", null), null);
        }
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
        ShippingAddressSdk.getInstance().setConfiguration(new Configuration.Builder()
                .setUserInfo(autoLogin().getString("first_name", null), autoLogin().getString("last_name", null), email)
                .setNewUser(email == null || !ShippingAddressSdk.getInstance().hasAddress(email))
                .build());
    }

    /** The key of the free-item count in the customer info the server sends. */
    public static final String FREE_COUNT_KEY = "free_count";

    /**
     * Keeps the customer info an order's answer carries ("customerInfo"): email, the stored card
     * (masked number, remembered, recharge agreement), the accepted policy and the free count.
     * Keys it does not hold keep their values; null changes nothing.
     */
    public static void updateDirectly(org.json.JSONObject customerInfo) {
        if (customerInfo == null) {
            return;
        }
        SharedPreferences.Editor editor = autoLogin().edit();
        for (String key : new String[]{"email", "cc_num", "recharge_agreement_id"}) {
            if (customerInfo.has(key)) {
                editor.putString(key, customerInfo.optString(key));
            }
        }
        for (String key : new String[]{"remember_for_user", "policy_accepted"}) {
            if (customerInfo.has(key)) {
                editor.putBoolean(key, customerInfo.optBoolean(key));
            }
        }
        editor.apply();
        if (customerInfo.has(FREE_COUNT_KEY)) {
            updateFreeCount(customerInfo.optInt(FREE_COUNT_KEY));
        }
    }

    public static void updateFreeCount(int count) {
        autoLogin().edit().putInt(FREE_COUNT_KEY, count).apply();
    }

    /** The stored card's number as the server masked it, "" when no card is stored. */
    public static String getCCNumber() {
        return autoLogin().getString("cc_num", "");
    }

    public static boolean getRememberForUser() {
        return autoLogin().getBoolean("remember_for_user", false);
    }

    public static boolean isPolicyAccepted() {
        return autoLogin().getBoolean("policy_accepted", false);
    }

    public static String getRechargeAgreementId() {
        return autoLogin().getString("recharge_agreement_id", "");
    }

    /**
     * The user has ordered before.
     */
    public static boolean isReturningUser() {
        return getLastOrderNo() != null;
    }

    /**
     * The user's addresses, as the address flow keeps them.
     */
    public static ShippingAddressFlow getAddressBook() {
        return addressBook;
    }
}
