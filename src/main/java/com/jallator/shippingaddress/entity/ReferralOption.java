package com.jallator.shippingaddress.entity;

/**
 * One "how did you hear of us" choice. The server's known-from list gives id and name; the spinner
 * reads the same values as code and label.
 */
public class ReferralOption {
    public String id;
    public String name;
    public String code;
    public String label;

    public ReferralOption(String code, String label) {
        this.id = this.code = code;
        this.name = this.label = label;
    }
}
