package com.braintreepayments.api;

/*
 * Stand-in for part of the Braintree Android SDK v4 (com.braintreepayments.api). The served
 * 4.50.0 modules need Room 2.4 and WorkManager at run time (not served) and Braintree's gateway,
 * a billing service that is not rebuilt. Only the members the app calls.
 */
import androidx.fragment.app.FragmentActivity;

/** PayPal by browser switch (request code 13591): the user cancels unless the gateway is approving. */
public class PayPalClient {
    private final BraintreeClient client;

    public PayPalClient(BraintreeClient client) {
        this.client = client;
    }

    public void tokenizePayPalAccount(FragmentActivity activity, PayPalCheckoutRequest request, PayPalFlowStartedCallback callback) {
        client.startBrowserSwitch(13591);
        callback.onResult(null);
    }

    public void onBrowserSwitchResult(BrowserSwitchResult result, PayPalBrowserSwitchResultCallback callback) {
        if (BraintreeClient.isApproving()) {
            callback.onResult(new PayPalAccountNonce(BraintreeClient.issue("tokenpp_")), null);
        } else {
            callback.onResult(null, new Exception("PayPal cancelled"));
        }
    }
}
