/*
 * Holds two plain enums used by checkout: the payment methods that can be chosen and the stages a
 * checkout passes through.
 */
package com.zalrolix.screens.mydeals.upsell;

public class PaymentTypes {
    public enum PaymentMethod {
        UNKNOWN, CREDIT_CARD, PAYPAL, ELV, CAB, ThreeDSecure, KLARNA, GOOGLE_WALLET, ANDROID_PAY, GOOGLE_PAY,
        SOFORT, SEPA, IDEAL, SAMSUNG_PAY, BANCONTACT, P24
    }

    public enum CheckoutStage {
        PRECHECK,
        NORMAL,
        UPSELL,
        UPSELL_ASK_PRICE,
        HOLIDAY_CARD,
        UPDATE_CART,
        SELF_INK_STAMP
    }
}
