/*
 * Payment methods a caller can select; PaymentFlow.startPayment acts only on GOOGLE_PAY and
 * SAMSUNG_PAY and ignores the others.
 */
package com.zalrolix.pay;

/**
 * Supported payment method selections.
 */
public enum PaymentMethod {
    CREDIT_CARD,
    PAYPAL,
    ELV,
    CAB,
    ThreeDSecure,
    KLARNA,
    GOOGLE_WALLET,
    ANDROID_PAY,
    GOOGLE_PAY,
    SOFORT,
    SEPA,
    IDEAL,
    SAMSUNG_PAY,
    BANCONTACT,
    P24,
    SOFORT_BRAIN_TREE,
    TRUSTLY
}
