/*
 * Drives a Google Pay payment for one activity through Braintree's GooglePayClient. checkReadiness
 * asks whether Google Pay can be used. requestPayment builds a final-price request from the amount
 * and currency and opens the payment sheet. The outcome comes back only when the activity forwards
 * its result to handleActivityResult, which turns it into a nonce or an error for the shared
 * PaymentListener. Starting a payment and receiving its result are therefore two separate calls.
 */
package com.zalrolix.pay.googlepay;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.GooglePayClient;
import com.braintreepayments.api.GooglePayRequest;
import com.braintreepayments.api.GooglePayRequestPaymentCallback;
import com.braintreepayments.api.PaymentMethodNonce;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.zalrolix.pay.braintree.PaymentListener;
import com.zalrolix.pay.braintree.PaymentResultCallback;

public class GooglePayHandler {

    private final FragmentActivity activity;
    private final GooglePayClient googlePayClient;
    private final PaymentListener listener;

    public GooglePayHandler(FragmentActivity activity, BraintreeClient client, PaymentListener listener) {
        this.activity = activity;
        this.googlePayClient = new GooglePayClient(client);
        this.listener = listener;
    }

    public void checkReadiness(PaymentResultCallback callback) {
        // The readiness answer goes straight to the caller's callback, not to the listener.
        googlePayClient.isReadyToPay(activity, callback::onResult);
    }

    /**
     * The amount is written as plain decimal text, so 12.50 gives "12.50", and the currency comes
     * from the same input.
     */
    private GooglePayRequest buildRequest(GooglePayData input) {
        GooglePayRequest request = new GooglePayRequest();
        // The total is the exact amount as plain decimal text, without exponent; status FINAL marks
        // it as not an estimate.
        TransactionInfo transactionInfo = TransactionInfo.newBuilder()
                .setTotalPrice(input.getAmount().toPlainString())
                .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                .setCurrencyCode(input.getCurrency())
                .build();
        request.setTransactionInfo(transactionInfo);
        return request;
    }

    public void requestPayment(GooglePayData input) {
        googlePayClient.requestPayment(activity, buildRequest(input), new GooglePayRequestPaymentCallback() {
            @Override
            public void onResult(Exception error) {
                // Whatever this launch callback receives is passed to onError as given. A
                // successful payment is never reported here; it arrives through
                // handleActivityResult.
                listener.onError(error);
            }
        });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not used, so the activity decides which results belong here. Only
        // resultCode and data reach the client.
        googlePayClient.onActivityResult(resultCode, data, (nonce, error) -> onNonce(nonce, error));
    }

    private void onNonce(PaymentMethodNonce nonce, Exception error) {
        if (nonce != null) {
            listener.onSuccess(nonce);
        } else {
            listener.onError(error);
        }
    }
}
