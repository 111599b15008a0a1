/*
 * Runs 3D Secure verification for a card nonce through Braintree's ThreeDSecureClient and reports
 * the verified card to the shared PaymentListener. performVerification builds a version 2 request.
 * When the first step returns a result, it calls the caller's continuation and then continues to
 * the challenge. The final result may come directly, or later through the browser switch or
 * activity result that the activity forwards. All three paths end in the same resultCallback.
 */
package com.zalrolix.pay.threedsecure;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.BrowserSwitchResult;
import com.braintreepayments.api.ThreeDSecureAdditionalInformation;
import com.braintreepayments.api.ThreeDSecureClient;
import com.braintreepayments.api.ThreeDSecurePostalAddress;
import com.braintreepayments.api.ThreeDSecureRequest;
import com.braintreepayments.api.ThreeDSecureResult;
import com.braintreepayments.api.ThreeDSecureResultCallback;
import com.zalrolix.pay.braintree.PaymentListener;

public class ThreeDSecureHandler {

    private final ThreeDSecureClient threeDSecureClient;
    private final FragmentActivity activity;
    private final PaymentListener listener;

    /**
     * Shared by the continuation step and both forwarded return paths, so each outcome is reported
     * the same way: the tokenized card on success, otherwise the error.
     */
    private final ThreeDSecureResultCallback resultCallback = new ThreeDSecureResultCallback() {
        @Override
        public void onResult(ThreeDSecureResult result, Exception error) {
            if (result != null) {
                listener.onSuccess(result.getTokenizedCard());
            } else {
                listener.onError(error);
            }
        }
    };

    public ThreeDSecureHandler(FragmentActivity activity, BraintreeClient client, PaymentListener listener) {
        this.activity = activity;
        this.threeDSecureClient = new ThreeDSecureClient(client);
        this.listener = listener;
    }

    private ThreeDSecureRequest buildRequest(ThreeDSecureInput input) {
        // A single empty postal address object is used both as the billing address and as the
        // shipping address.
        ThreeDSecurePostalAddress threeDSecurePostalAddress = new ThreeDSecurePostalAddress();
        ThreeDSecureAdditionalInformation threeDSecureAdditionalInformation = new ThreeDSecureAdditionalInformation();
        threeDSecureAdditionalInformation.setShippingAddress(threeDSecurePostalAddress);

        ThreeDSecureRequest threeDSecureRequest = new ThreeDSecureRequest();
        // The amount is plain decimal text, so 12.50 gives "12.50". The nonce identifies the card
        // to verify.
        threeDSecureRequest.setAmount(input.getAmount().toPlainString());
        threeDSecureRequest.setEmail(input.getEmail());
        threeDSecureRequest.setNonce(input.getNonce());
        threeDSecureRequest.setBillingAddress(threeDSecurePostalAddress);
        threeDSecureRequest.setVersionRequested(ThreeDSecureRequest.VERSION_2);
        threeDSecureRequest.setAdditionalInformation(threeDSecureAdditionalInformation);
        return threeDSecureRequest;
    }

    public void performVerification(ThreeDSecureInput input, VerificationContinuation continuation) {
        ThreeDSecureRequest request = buildRequest(input);
        threeDSecureClient.performVerification(activity, request, new ThreeDSecureResultCallback() {
            @Override
            public void onResult(ThreeDSecureResult result, Exception error) {
                // A null result ends the flow here with the error, and the continuation is never
                // called.
                if (result == null) {
                    listener.onError(error);
                    return;
                }
                // Let the caller react before the challenge is shown.
                continuation.proceed();
                // The same request and the first-step result are passed on so the client can
                // finish the challenge.
                threeDSecureClient.continuePerformVerification(activity, request, result, resultCallback);
            }
        });
    }

    public void handleBrowserSwitch(BrowserSwitchResult result) {
        // Returns from a browser challenge end in the shared callback.
        threeDSecureClient.onBrowserSwitchResult(result, resultCallback);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not used, and only resultCode and data reach the client.
        threeDSecureClient.onActivityResult(resultCode, data, resultCallback);
    }

}
