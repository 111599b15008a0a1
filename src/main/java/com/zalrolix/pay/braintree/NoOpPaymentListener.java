/*
 * A PaymentListener whose success and error methods do nothing, used where a PaymentFlow's payment
 * outcomes are not needed.
 */
package com.zalrolix.pay.braintree;

import androidx.annotation.NonNull;

import com.braintreepayments.api.PaymentMethodNonce;

public class NoOpPaymentListener implements PaymentListener {

    @Override
    public void onSuccess(@NonNull PaymentMethodNonce paymentMethodNonce) {

    }

    @Override
    public void onError(Exception error) {

    }
}
