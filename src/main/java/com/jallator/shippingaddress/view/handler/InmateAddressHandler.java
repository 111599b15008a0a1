/*
 * Presenter for the inmate page type that adds address verification to the base save and ship
 * flow. Submitting sends the form address to AddressManager.verifyAddress and routes the outcome
 * to an edit page, a suggestion page or saveAddress. shipToAddress is overridden for sources that
 * AddressFlow marks as needing prison verification. For those sources, shipping is replaced by
 * verifyPrisonAddress, which either shows the prison address page or calls finishVerify. Events
 * not handled here fall through to AddressPresenter.handleEvent.
 */
package com.jallator.shippingaddress.view.handler;

import android.content.Context;

import com.jallator.shippingaddress.AddressFlow;
import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.data.AddressDataSource;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtils;

/**
 * Inmate address handler
 */
public class InmateAddressHandler extends AddressPresenter {
    @Override
    public int getPageType() {
        return AppResources.PageType.INMATE;
    }

    @Override
    public void handleEvent(PageEvent event) {
        switch (event) {
            // Next, edit-save and verify-save all trigger the same verification request.
            case InmatePage_Next:
            case EditPage_SaveAddress:
            case VerifyPage_SaveAddress:
                submitAddress();
                break;
            case SmartStreetVerify_InmateAddress:
                view.showPage(AppResources.IdResources.M);
                break;
            case SmartStreetVerify_NeedSelect:
                view.showPage(AppResources.IdResources.N);
                break;
            case SmartStreetVerify_NeedEdit:
                view.showPage(AppResources.IdResources.W);
                break;
            case SmartStreetPage_Edit:
                view.showPage(AppResources.IdResources.L);
                break;
            case SmartStreetPage_Save:
                saveAddress(view.getAddress());
                break;
            case StartPage_ClickBackVerifyPrisonAddress:
                verifyPrisonAddress(true);
                break;
            default:
                super.handleEvent(event);
        }
    }

    public void submitAddress() {
        view.showLoading();
        AnalyticsTools.addressScreenSubmissionRequested();

        AddressManager.getInstance().verifyAddress(view.getAddress(), new AddressDataSource.AddressCallback() {
            @Override
            public void onResult(ShippingAddress address, boolean hasSuggestion, boolean isVerified, boolean needSelect, boolean needEdit) {
                view.hideLoading();
                AnalyticsTools.addressScreenSubmissionReceivedSuccess();
                // needEdit is checked first, so it wins even when a suggestion exists. A
                // suggestion only redirects when the address is not already verified.
                if (needEdit) {
                    handleEvent(PageEvent.SmartStreetVerify_NeedEdit);
                } else if (hasSuggestion && !isVerified) {
                    handleEvent(PageEvent.SmartStreetVerify_InmateAddress);
                } else {
                    // Otherwise the address returned by verification replaces the form contents
                    // before saving, so that copy is the one saved.
                    view.setAddress(address);
                    saveAddress(address);
                }
            }

            @Override
            public void onError(String error) {
                AnalyticsTools.addressScreenSubmissionReceivedFailure();
                view.hideLoading();
                Context context = ActivityNames.getApplication();
                // When the request fails but a network is available, the unverified form address
                // is still saved. Only a missing network stops the flow with an error.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    view.setAddress(view.getAddress());
                    saveAddress(view.getAddress());
                } else {
                    // no network, show error
                    view.showError(error);
                }
            }
        });
    }

    private void verifyPrisonAddress(boolean isBackPressed) {
        final ShippingAddress address = view.getAddress();
        // An address flagged as a prison address goes straight to the prison page without a
        // request.
        if (address.isPrisonAddress) {
            view.showPrisonAddressPage();
        } else {
            view.showLoading();
            AddressManager.getInstance().verifyAddress(address, new AddressDataSource.AddressCallback() {
                @Override
                public void onResult(ShippingAddress newAddress, boolean hasSuggestion, boolean isVerified, boolean needSelect, boolean needEdit) {
                    view.hideLoading();
                    if (hasSuggestion) {
                        view.showPrisonAddressPage();
                    } else {
                        // isBackPressed is true when called from the start-page back event and
                        // false when called from shipToAddress.
                        view.finishVerify(isBackPressed);
                    }
                }

                @Override
                public void onError(String error) {
                    view.hideLoading();
                    Context context = ActivityNames.getApplication();
                    // With no network, nothing happens beyond hiding the loading indicator, so the
                    // current page stays.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        view.finishVerify(isBackPressed);
                    }
                }
            });
        }
    }

    @Override
    public void shipToAddress(ShippingAddress address) {
        // verify prison address independent
        if (AddressFlow.isNeedPrisonVerify(view.sourceName)) {
            verifyPrisonAddress(false);
        } else {
            super.shipToAddress(address);
        }
    }
}
