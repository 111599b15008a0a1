package com.braintreepayments.api;

/*
 * Stand-in for part of the Braintree Android SDK v4 (com.braintreepayments.api). The served
 * 4.50.0 modules need Room 2.4 and WorkManager at run time (not served) and Braintree's gateway,
 * a billing service that is not rebuilt. Only the members the app calls.
 */
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * 3-D Secure (the Cardinal challenge can't be had): the lookup fails unless the gateway is
 * approving and the nonce is one it issued; then the check passes without a challenge and gives
 * a new card nonce.
 */
public class ThreeDSecureClient {
    public ThreeDSecureClient(BraintreeClient client) {
    }

    public void performVerification(FragmentActivity activity, ThreeDSecureRequest request, ThreeDSecureResultCallback callback) {
        if (BraintreeClient.isApproving() && BraintreeClient.isIssued(request.nonce)) {
            callback.onResult(new ThreeDSecureResult(null), null);
        } else {
            callback.onResult(null, new Exception("3-D Secure lookup failed"));
        }
    }

    /** The check passes only while the gateway approves, as the lookup does. */
    public void continuePerformVerification(FragmentActivity activity, ThreeDSecureRequest request, ThreeDSecureResult result, ThreeDSecureResultCallback callback) {
        if (BraintreeClient.isApproving()) {
            callback.onResult(new ThreeDSecureResult(new CardNonce(BraintreeClient.issue("tokencc_3ds_"), "")), null);
        } else {
            callback.onResult(null, new Exception("3-D Secure check failed"));
        }
    }

    public void onBrowserSwitchResult(BrowserSwitchResult result, ThreeDSecureResultCallback callback) {
        callback.onResult(null, new Exception("3-D Secure cancelled"));
    }

    public void onActivityResult(int resultCode, Intent data, ThreeDSecureResultCallback callback) {
        callback.onResult(null, new Exception("3-D Secure cancelled"));
    }
}
