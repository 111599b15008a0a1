/*
 * Receives the payment id of a started local payment before the user is sent on to approve it.
 */
package com.zalrolix.pay.localpayment;

public interface LocalPaymentCallback {
    void onPaymentId(String paymentId);
}
