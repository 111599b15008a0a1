/*
 * Hooks for starting a new address or starting verification over.
 */
package com.jallator.shippingaddress;

public interface VerifyCallback {

    void onNewAddress();

    void onStartOver();

}
