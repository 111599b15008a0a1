package com.braintreepayments.api;

/*
 * Stand-in for part of the Braintree Android SDK v4 (com.braintreepayments.api). The served
 * 4.50.0 modules need Room 2.4 and WorkManager at run time (not served) and Braintree's gateway,
 * a billing service that is not rebuilt. Only the members the app calls.
 */
/** Tokenizes cards: the stand-in gateway declines unless it is approving. */
public class CardClient {
    public CardClient(BraintreeClient client) {
    }

    public void tokenize(Card card, CardTokenizeCallback callback) {
        String number = card.number == null ? "" : card.number.replaceAll("\\D", "");
        if (!BraintreeClient.isApproving() || number.length() < 12) {
            callback.onResult(null, new Exception("Card declined"));
            return;
        }
        callback.onResult(new CardNonce(BraintreeClient.issue("tokencc_"), number.substring(number.length() - 4)), null);
    }
}
