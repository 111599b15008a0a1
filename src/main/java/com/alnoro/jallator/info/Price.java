package com.alnoro.jallator.info;

/**
 * Settings the backend sends the app.
 */
public class Price {

    /**
     * SHA-256 (hex) of the developer menu's password; while it is empty the menu stays locked.
     */
    public static String devPasswordHash;
}
