package com.jallator.shippingaddress.entity;

/**
 * A country the user can ship to, as the server's country list gives it; code is its lower-case
 * two-letter code, e.g. "us", "lu".
 */
public class Country {
    public String code;

    public String getCountryCode() {
        return code;
    }
}
