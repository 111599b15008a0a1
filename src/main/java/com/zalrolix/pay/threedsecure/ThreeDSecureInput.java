/*
 * Amount from PaymentAmount, plus the email and the card nonce that ThreeDSecureHandler puts on
 * the 3D Secure request.
 */
package com.zalrolix.pay.threedsecure;

import com.zalrolix.pay.braintree.PaymentAmount;

public class ThreeDSecureInput extends PaymentAmount {

    private String email;
    private String nonce;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
