package com.braintreepayments.api;

/*
 * Stand-in for part of the Braintree Android SDK v4 (com.braintreepayments.api). The served
 * 4.50.0 modules need Room 2.4 and WorkManager at run time (not served) and Braintree's gateway,
 * a billing service that is not rebuilt. Only the members the app calls.
 */
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;

/**
 * Local payments: start gives a payment id (refused unless the gateway is approving), approval is
 * a browser switch (request code 13596) that ends in a nonce, or a cancel.
 */
public class LocalPaymentClient {
    private final BraintreeClient client;

    public LocalPaymentClient(BraintreeClient client) {
        this.client = client;
    }

    public void startPayment(LocalPaymentRequest request, LocalPaymentStartCallback callback) {
        if (!BraintreeClient.isApproving() || request.paymentType == null) {
            callback.onResult(null, new Exception("Local payment refused"));
            return;
        }
        callback.onResult(new LocalPaymentResult(BraintreeClient.issue("local_")), null);
    }

    public void approvePayment(FragmentActivity activity, LocalPaymentResult result) throws JSONException, BrowserSwitchException {
        client.startBrowserSwitch(13596);
    }

    public void onBrowserSwitchResult(Context context, BrowserSwitchResult result, LocalPaymentBrowserSwitchResultCallback callback) {
        if (BraintreeClient.isApproving()) {
            callback.onResult(new LocalPaymentNonce(BraintreeClient.issue("tokenlp_")), null);
        } else {
            callback.onResult(null, new Exception("Local payment cancelled"));
        }
    }
}
