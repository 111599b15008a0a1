/*
 * Turns a CardInput into a Braintree Card, tokenizes it through CardClient and reports the outcome
 * to the shared PaymentListener. submit builds the card and starts the asynchronous call, and
 * onTokenized later sends a nonce to onSuccess and anything else to onError.
 */
package com.zalrolix.pay.card;

import android.text.TextUtils;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.CardClient;
import com.braintreepayments.api.CardNonce;
import com.zalrolix.pay.braintree.PaymentListener;

public class CardTokenizer {

    private final CardClient cardClient;
    private final PaymentListener listener;

    public CardTokenizer(BraintreeClient client, PaymentListener listener) {
        this.cardClient = new CardClient(client);
        this.listener = listener;
    }

    private Card buildCard(CardInput input) {
        Card card = new Card();
        card.setNumber(input.getNumber());
        card.setExpirationDate(input.getExpirationDate());
        // A null or empty CVV is skipped rather than set, so the card is sent without one.
        if (!TextUtils.isEmpty(input.getCvv())) {
            card.setCvv(input.getCvv());
        }
        return card;
    }

    public void submit(CardInput input) {
        cardClient.tokenize(buildCard(input), (cardNonce, error) -> onTokenized(cardNonce, error));
    }

    private void onTokenized(CardNonce cardNonce, Exception error) {
        // A missing nonce counts as failure, and the error is passed on as given.
        if (cardNonce != null) {
            listener.onSuccess(cardNonce);
        } else {
            listener.onError(error);
        }
    }
}
