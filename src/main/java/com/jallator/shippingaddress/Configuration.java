package com.jallator.shippingaddress;

import com.jallator.shippingaddress.view.handler.AddressPresenter;

/**
 * The SDK's current configuration as the address pages read it: Configuration2's getters.
 */
public class Configuration {

    public static AddressPresenter getWorkflow() {
        return Configuration2.getWorkflow();
    }

    public static String getUserFirstName() {
        return Configuration2.getUserFirstName();
    }

    public static String getUserLastName() {
        return Configuration2.getUserLastName();
    }
}
