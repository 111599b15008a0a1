package com.jallator.shippingaddress.entity;

/**
 * Names shared by the address check and the pages that show its outcome.
 */
public class AddressEntities {

    /**
     * The fields a US address check can flag.
     */
    public enum AddressOption {
        OPTION_INDEX_ADDRESS1,
        OPTION_INDEX_ADDRESS2,
        OPTION_INDEX_CITY,
        OPTION_INDEX_STATE,
        OPTION_INDEX_ZIPCODE
    }
}
