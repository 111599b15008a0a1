package com.braintreepayments.api;

/*
 * Stand-in for part of the Braintree Android SDK v4 (com.braintreepayments.api). The served
 * 4.50.0 modules need Room 2.4 and WorkManager at run time (not served) and Braintree's gateway,
 * a billing service that is not rebuilt. Only the members the app calls.
 */
/** A tokenized card. */
public class CardNonce extends PaymentMethodNonce {
    private final String lastFour;

    CardNonce(String string, String lastFour) {
        super(string);
        this.lastFour = lastFour;
    }

    public String getLastFour() {
        return lastFour;
    }
}
