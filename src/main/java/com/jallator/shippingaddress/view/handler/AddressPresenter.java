/*
 * Base presenter that turns page events from an AddressView into page changes, address saves and
 * the final ship-to result. setView must be called first, because every path reads the view field.
 * saveAddress either stores a referred address locally or sends it to the server through
 * AddressManager. Both routes end in shipToAddress, which subclasses may override. shipToAddress
 * sets the result and hands the address to AddressFlow under the view's source name.
 */
package com.jallator.shippingaddress.view.handler;

import com.jallator.shippingaddress.AddressFlow;
import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.data.AddressPreferences;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;
import com.jallator.shippingaddress.view.AddressView;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools;

import org.json.JSONObject;

public abstract class AddressPresenter {
    protected AddressView view;

    public void setView(AddressView view) {
        this.view = view;
    }

    public enum PageEvent {
        // Normal mode
        // review page events
        ReviewPage_ChangeAddress,
        ReviewPage_ShipToAddress,
        // address manager page events
        ManagerPage_NewAddress,
        ManagerPage_ShipToAddress,
        ManagerPage_EditAddress,
        // addressEdit page events
        EditPage_SaveAddress,

        // Inmate mode
        // addressEdit page events
        InmatePage_Next,
        // smart street page events
        SmartStreetPage_Save,
        SmartStreetPage_Edit,
        // smart street verify page events
        SmartStreetVerify_InmateAddress,
        SmartStreetVerify_NeedSelect,
        SmartStreetVerify_NeedEdit,
        // verify prison address page events
        VerifyPage_SaveAddress,
        // main page events
        StartPage_ClickBackVerifyPrisonAddress
    }

    /**
     * Events without a case here, such as the inmate and smart-street ones, are ignored unless a
     * subclass handles them.
     */
    public void handleEvent(PageEvent event) {
        switch (event) {
            case ReviewPage_ShipToAddress:
            case ManagerPage_ShipToAddress:
                shipToAddress(view.getAddress());
                break;
            case ReviewPage_ChangeAddress:
                view.showPage(AppResources.IdResources.U);
                break;
            case ManagerPage_NewAddress:
                view.showPage(AppResources.IdResources.R);
                break;
            case ManagerPage_EditAddress:
                view.showPage(AppResources.IdResources.S);
                break;
            case EditPage_SaveAddress:
                saveAddress(view.getAddress());
                break;
        }
    }

    public void saveAddress(final ShippingAddress address) {
        // Example: referredFromId 5 takes the local path and sends no request, while 0 or -1 goes
        // to the server.
        if (address.referredFromId != 0 && address.referredFromId != -1) {
            // save address to local
            AddressManager.getInstance().saveLocal(address);
            AddressPreferences.saveUserFirstAddress(address);
            // The local path ships the address read again from the view, not the address argument.
            shipToAddress(view.getAddress());
        } else {
            view.showLoading();
            // Loading is hidden in onFinish whatever the outcome. A failure shows an error dialog.
            AddressManager.getInstance().saveAddress(address, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResponse((JSONObject) result);
                }

                @Override
                public void onFailure(String error) {
                    view.showErrorDialog("", error);
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }

                public void handleResponse(JSONObject response) {
                    // A missing or false "result" counts as failure, and the response's title and
                    // message are shown.
                    if (response.optBoolean("result")) {
                        // The address is removed from the view by id and then fetched again by
                        // that id from AddressManager. The stored copy is set on the view and
                        // shipped.
                        view.removeAddress(address.id);
                        AddressFlow.setLastEditAddress(null);

                        final ShippingAddress savedAddress = AddressManager.getInstance().getAddressById(address.id);
                        view.setAddress(savedAddress);
                        shipToAddress(savedAddress);
                    } else {
                        // show error message
                        view.showErrorDialog(response.optString("title"), response.optString("message"));
                    }
                }
            });
        }
    }

    public void updateAddress(final ShippingAddress address) {
        // Shown here and hidden only in onFinish.
        view.showLoading();

        AddressManager.getInstance().updateAddress(address, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((JSONObject) result);
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            public void handleResponse(JSONObject response) {

            }
        });
    }

    public abstract int getPageType();

    public void shipToAddress(final ShippingAddress address) {
        // Result code 2 is set before AddressFlow receives the address.
        view.setResult(2);
        AddressFlow.onAddressGot(view.sourceName, address);

        // analytics
        AnalyticsTools.addressScreenShipToThisAddressButtonTapped();
    }

    /**
     * Tells AddressFlow that selection was cancelled for the view's source, without setting a
     * result.
     */
    public void cancelAddressSelect(final ShippingAddress address) {
        AddressFlow.onCancelAddressSelect(view.sourceName, address);
    }
}
