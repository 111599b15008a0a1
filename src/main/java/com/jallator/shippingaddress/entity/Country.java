package com.jallator.shippingaddress.entity;

/**
 * A country the user can ship to, as the server's country list gives it; code is its lower-case
 * two-letter code, e.g. "us", "lu".
 */
public class Country {
    public String code;
    public String name;
    /**
     * Zip patterns the server blocks for this country (whole-zip regexes), or null.
     */
    public java.util.ArrayList<String> blockZips;

    public String getCountryCode() {
        return code;
    }
}
