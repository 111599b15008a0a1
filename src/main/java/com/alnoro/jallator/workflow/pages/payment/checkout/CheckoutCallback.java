package com.alnoro.jallator.workflow.pages.payment.checkout;

import com.alnoro.jallator.workflow.pages.payment.CheckoutListener;
import com.zalrolix.pay.PaymentMethod;

/**
 * One checkout request, sent by CheckoutBase: execute(listener) for a checkout, execute(listener,
 * method) for a payment-id pre-checkout. The variants name their send step execute, submit or
 * submitWithOption; each default hands on to the next name, so whichever one a variant writes is
 * the one that runs.
 */
public interface CheckoutCallback {
    default void execute(CheckoutListener listener) {
        submit(listener);
    }

    default void execute(CheckoutListener listener, PaymentMethod paymentMethod) {
        submitWithOption(listener, paymentMethod);
    }

    default void submit(CheckoutListener listener) {
    }

    default void submitWithOption(CheckoutListener listener, PaymentMethod paymentMethod) {
        submit(listener, paymentMethod);
    }

    default void submit(CheckoutListener listener, PaymentMethod paymentMethod) {
    }
}
