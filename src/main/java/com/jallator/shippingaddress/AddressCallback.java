/*
 * Receives the chosen address, a cancelled selection and the verify hooks.
 */
package com.jallator.shippingaddress;

import com.jallator.shippingaddress.entity.ShippingAddress;

public interface AddressCallback {

    void onAddressGot(ShippingAddress address);

    void onCancelAddressSelect(ShippingAddress address);

    VerifyCallback getVerifyCallback();
}
