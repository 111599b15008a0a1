package com.zalrolix.pay.braintree;

/**
 * Callback interface for availability checks and other boolean-result operations.
 */
public interface PaymentResultCallback {
    /**
     * Passed to checkReadiness for GOOGLE_PAY and SAMSUNG_PAY only.
     */
    void onResult(boolean result, Exception error);
}
