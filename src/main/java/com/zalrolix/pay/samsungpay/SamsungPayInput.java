/*
 * Amount and currency from PaymentAmount, plus the order number and merchant country code that
 * SamsungPayHandler sets on the Samsung Pay payment info.
 */
package com.zalrolix.pay.samsungpay;

import com.zalrolix.pay.braintree.PaymentAmount;

public class SamsungPayInput extends PaymentAmount {

    private String merchantCountryCode;
    private String orderNumber;

    public String getMerchantCountryCode() {
        return merchantCountryCode;
    }

    public void setMerchantCountryCode(String merchantCountryCode) {
        this.merchantCountryCode = merchantCountryCode;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
