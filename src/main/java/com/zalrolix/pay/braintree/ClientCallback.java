package com.zalrolix.pay.braintree;

import com.braintreepayments.api.BraintreeClient;

/**
 * Callback interface for results that need a BraintreeClient.
 */
public interface ClientCallback {
    /**
     * Receives the client from requestClient. It is never called if the token fetch fails.
     */
    void onResult(BraintreeClient client);
}
