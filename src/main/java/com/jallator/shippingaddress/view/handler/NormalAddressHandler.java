/*
 * Presenter for the normal page type. All event handling comes unchanged from AddressPresenter.
 */
package com.jallator.shippingaddress.view.handler;

import com.jallator.shippingaddress.AppResources;

/**
 * Normal address handler
 */
public class NormalAddressHandler extends AddressPresenter {
    @Override
    public int getPageType() {
        return AppResources.PageType.NORMAL;
    }
}
