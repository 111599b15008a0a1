package com.alnoro.jallator.utilities.networking;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;

/**
 * The promo code that came with a notification, kept in the settings until it is used or
 * cleared.
 */
public class PromoCodeController {

    public static final String PREF_KEY = "notification_promo_code";

    private static final PromoCodeController instance = new PromoCodeController();

    /**
     * The notification code put into the cart, "" or null when none.
     */
    public String appliedPromoCode;

    public static PromoCodeController sharedController() {
        return instance;
    }

    public String getPromoCode() {
        return PreferenceStore.instance().getString(PREF_KEY, "");
    }

    public boolean hasPromoCode() {
        return !TextUtils.isEmpty(getPromoCode());
    }

    public void clearPromoCode() {
        PreferenceStore.instance().remove(PREF_KEY);
    }

    public void clearAppliedPromoCode() {
        appliedPromoCode = null;
    }

    /**
     * A paid order used up the notification code.
     */
    public void clearAfterPayment() {
        clearPromoCode();
        clearAppliedPromoCode();
    }
}
