package com.alnoro.jallator;

import android.text.TextUtils;

/**
 * Promo codes and order state of the running app session.
 */
public class AppStateController {

    private static final AppStateController instance = new AppStateController();

    /**
     * The promo code paid with in the cart, "" when none.
     */
    public String cartPromoCode = "";

    private String deeplinkPromoCode;
    private String checkoutPromoCode;
    private String paymentPromoCode;
    private String customerCode;
    private boolean freeShippingUpsell;
    private boolean reachedSpendThreshold;

    public static AppStateController sharedController() {
        return instance;
    }

    /**
     * The signed-in customer's code, null when nobody is signed in.
     */
    public String getCustomerCode() {
        return customerCode;
    }

    public String getDeeplinkPromoCode() {
        return deeplinkPromoCode;
    }

    public boolean hasDeeplinkPromo() {
        return !TextUtils.isEmpty(deeplinkPromoCode);
    }

    public void clearDeeplinkPromo() {
        deeplinkPromoCode = null;
    }

    public void clearCheckoutPromo() {
        checkoutPromoCode = null;
    }

    public void clearPaymentPromo() {
        paymentPromoCode = null;
    }

    /**
     * The order qualifies for free shipping through an upsell.
     */
    public boolean hasFreeShippingUpsell() {
        return freeShippingUpsell;
    }

    /**
     * The order has reached the spend that unlocks a reward.
     */
    public boolean hasReachedSpendThreshold() {
        return reachedSpendThreshold;
    }
}
