/*
 * PayPal checkout data that adds nothing to the amount and currency of PaymentAmount.
 */
package com.zalrolix.pay.paypal;

import com.zalrolix.pay.braintree.PaymentAmount;

public class PayPalInput extends PaymentAmount {
}
