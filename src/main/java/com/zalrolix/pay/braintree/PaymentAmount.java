/*
 * Mutable amount and currency holder, both null until set; PaymentFlow.startRequest chooses a
 * handler by which subtype of it is passed.
 */
package com.zalrolix.pay.braintree;

import java.math.BigDecimal;

public class PaymentAmount {
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    protected BigDecimal amount;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    protected String currency;
}
