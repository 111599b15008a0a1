package com.alnoro.jallator.workflow.pages.payment;

import com.zalrolix.pay.PaymentMethod;

import org.json.JSONObject;

/**
 * What a checkout tells the screen that sent it: the loading state and the server's answer. The
 * variants report failures through different callbacks; the payment screen implements them all.
 */
public interface CheckoutListener {
    void showLoading();

    void hideLoading();

    /**
     * The order is placed; the method is the one a payment-id checkout was sent with, else null.
     */
    void onCheckoutSuccess(JSONObject result, PaymentMethod paymentMethod);

    void onCheckoutFailed(JSONObject error);

    void onCheckoutFailure(JSONObject error);

    /** The server answered, but not with a placed order (null when no answer came). */
    void onCheckoutResponse(JSONObject result);

    void onRequestFailed();

    void resetCheckoutState();

    void onCheckoutStopped();

    void onCheckoutStarted();

    void onPreCheckoutStarted();
}
