package com.braintreepayments.api;

/*
 * Stand-in for part of the Braintree Android SDK v4 (com.braintreepayments.api). The served
 * 4.50.0 modules need Room 2.4 and WorkManager at run time (not served) and Braintree's gateway,
 * a billing service that is not rebuilt. Only the members the app calls.
 */
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Google Pay: not ready unless the stand-in gateway is approving. The payment sheet is an
 * activity started for result (request code 13593); its result is handed to onActivityResult.
 */
public class GooglePayClient {
    public GooglePayClient(BraintreeClient client) {
    }

    public void isReadyToPay(FragmentActivity activity, GooglePayIsReadyToPayCallback callback) {
        callback.onResult(BraintreeClient.isApproving(), null);
    }

    public void requestPayment(FragmentActivity activity, GooglePayRequest request, GooglePayRequestPaymentCallback callback) {
        if (!BraintreeClient.isApproving()) {
            callback.onResult(new Exception("Google Pay is not ready"));
            return;
        }
        activity.startActivityForResult(new Intent("com.google.android.gms.wallet.ACTION_LOAD_PAYMENT_DATA"), 13593);
    }

    public void onActivityResult(int resultCode, Intent data, GooglePayOnActivityResultCallback callback) {
        if (resultCode == Activity.RESULT_OK && BraintreeClient.isApproving()) {
            callback.onResult(new GooglePayCardNonce(BraintreeClient.issue("tokengp_")), null);
        } else {
            callback.onResult(null, new Exception("Google Pay cancelled"));
        }
    }
}
