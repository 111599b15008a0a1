/*
 * Receives a payment's outcome: a nonce on success, otherwise the exception that ended it.
 */
package com.zalrolix.pay.braintree;

import androidx.annotation.NonNull;

import com.braintreepayments.api.PaymentMethodNonce;

public interface PaymentListener {
    void onSuccess(@NonNull PaymentMethodNonce paymentMethodNonce);
    void onError(Exception error);
}
