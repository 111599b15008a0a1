package com.jallator.shippingaddress.entity;

/**
 * A street suggestion, as the server's street auto-complete lists it.
 */
public class AutoCompleteAddress {
    public String street_line;
    public String secondary;
    public String city;
    public String state;
    public String zipcode;
}
