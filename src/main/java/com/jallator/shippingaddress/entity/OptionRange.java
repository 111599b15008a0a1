package com.jallator.shippingaddress.entity;

/**
 * Where one address field sits in a shown address text: start inclusive, end exclusive.
 */
public class OptionRange {
    public AddressEntities.AddressOption option;
    public int start;
    public int end;

    public OptionRange(AddressEntities.AddressOption option, int start, int end) {
        this.option = option;
        this.start = start;
        this.end = end;
    }
}
