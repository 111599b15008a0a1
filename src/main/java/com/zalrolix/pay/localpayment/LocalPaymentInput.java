/*
 * Amount and currency from PaymentAmount, plus the PaymentMethod that LocalPaymentHandler maps to
 * a country and a payment type.
 */
package com.zalrolix.pay.localpayment;

import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintree.PaymentAmount;

public class LocalPaymentInput extends PaymentAmount {

    private PaymentMethod paymentType;

    public PaymentMethod getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentMethod paymentType) {
        this.paymentType = paymentType;
    }
}
