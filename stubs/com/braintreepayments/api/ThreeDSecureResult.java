package com.braintreepayments.api;

/*
 * Stand-in for part of the Braintree Android SDK v4 (com.braintreepayments.api). The served
 * 4.50.0 modules need Room 2.4 and WorkManager at run time (not served) and Braintree's gateway,
 * a billing service that is not rebuilt. Only the members the app calls.
 */
/** A 3-D Secure lookup or check result: the card, verified. */
public class ThreeDSecureResult {
    private final CardNonce tokenizedCard;

    ThreeDSecureResult(CardNonce tokenizedCard) {
        this.tokenizedCard = tokenizedCard;
    }

    public CardNonce getTokenizedCard() {
        return tokenizedCard;
    }
}
