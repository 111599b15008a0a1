/*
 * Google Pay request data that adds nothing to the amount and currency of PaymentAmount.
 */
package com.zalrolix.pay.googlepay;

import com.zalrolix.pay.braintree.PaymentAmount;

public class GooglePayData extends PaymentAmount {
}
