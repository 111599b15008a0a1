package com.braintreepayments.api;

/*
 * Stand-in for part of the Braintree Android SDK v4 (com.braintreepayments.api). The served
 * 4.50.0 modules need Room 2.4 and WorkManager at run time (not served) and Braintree's gateway,
 * a billing service that is not rebuilt. Only the members the app calls.
 */
/** A 3-D Secure check of a card nonce for an amount. */
public class ThreeDSecureRequest {
    public static final String VERSION_2 = "2";
    String nonce;

    public void setAmount(String amount) {
    }

    public void setEmail(String email) {
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setBillingAddress(ThreeDSecurePostalAddress billingAddress) {
    }

    public void setVersionRequested(String versionRequested) {
    }

    public void setAdditionalInformation(ThreeDSecureAdditionalInformation additionalInformation) {
    }
}
