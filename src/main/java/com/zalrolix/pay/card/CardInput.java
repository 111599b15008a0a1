/*
 * Holds the raw card number, expiration date and CVV that CardTokenizer copies into a Braintree
 * Card. The amount fields come from PaymentAmount and are not used for tokenizing.
 */
package com.zalrolix.pay.card;

import com.zalrolix.pay.braintree.PaymentAmount;

public class CardInput extends PaymentAmount {

    private String number;
    private String expirationDate;
    /**
     * May be null or empty, in which case CardTokenizer leaves the CVV off the card.
     */
    private String cvv;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }
}
