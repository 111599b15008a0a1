/*
 * Drives the shipping address step of checkout on top of ShippingAddressSdk. It opens the SDK's
 * address screens and receives the chosen address through a callback. It stores that address in
 * the main cart or, during an upsell session, in the holiday card or self-ink stamp cart, then
 * routes to the cart, an upsell deals screen or the upload progress screen. The current address is
 * whatever the SDK reports as selected for the signed-in email, and most entry points differ only
 * in which SDK screen opens and whether the callback runs in upsell mode. Routing reads the shared
 * upsell and cart singletons at the moment each callback fires, not when the screen was opened.
 */
package com.alnoro.jallator.info;

import android.app.Activity;
import android.content.Intent;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.ShippingAddressSdk;
import com.jallator.shippingaddress.VerifyCallback;
import com.jallator.shippingaddress.data.AddressDataSource;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.tools.HomeNavigator;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.UpsellFlowManager;
import com.alnoro.jallator.workflow.pages.uploading.FBYUploadingProgressActivity;
import com.alnoro.wrenda.commonlibrary.data.CountryData;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.fpnl.R;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSession;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.mc.McTracking;
import com.zalrolix.utils.CacheManager;

public class ShippingAddressFlow {
    /**
     * Passes the id to the SDK's setOutsideSelectAddressId; setDefaultAddress and the address
     * callbacks reach the SDK through this same call.
     */
    public void deleteShippingAddress(String id) {
        ShippingAddressSdk.getInstance().setOutsideSelectAddressId(id);
    }



    /**
     * Null when the SDK holds no selected address for the signed-in email.
     */
    public ShippingAddress getCurrentShippingAddress() {
        return ShippingAddressSdk.getInstance().getSelectedAddress(UserSession.getEmail());
    }

    public ShippingAddress getDefaultAddress() {
        return getCurrentShippingAddress();
    }

    public void setDefaultAddress(String id) {
        deleteShippingAddress(id);
    }

    public ShippingAddress getShippingAddressById(String id) {
        return ShippingAddressSdk.getInstance().getAddressById(id);
    }

    public ShippingAddress getAddress(String id) {
        return getShippingAddressById(id);
    }

    public void openAddressBook(Activity activity) {
        selectShippingAddress(activity);
    }

    /**
     * Same as openAddressBook: both open address management with the upsell-mode callback.
     */
    public void show(Activity activity) {
        selectShippingAddress(activity);
    }

    /**
     * Only US addresses are checked by the SDK; elsewhere the given address is ignored and the
     * flow goes straight to the cart.
     */
    public void submitShippingAddress(final Activity activity, ShippingAddress shippingAddress, final boolean isFromUpsell) {
        if (CountryData.isUS()) {
            if (shippingAddress == null) {
                shippingAddress = getCurrentShippingAddress();
            }
            // With no address given and none selected, the user is sent to pick one and the cart
            // is not opened from here.
            if (shippingAddress == null) {
                selectShippingAddress(activity);
                return;
            }
            ShippingAddressSdk.getInstance().checkAddress(shippingAddress, new AddressDataSource.AddressCallback() {

                @Override
                public void onCheckError(String msg) {
                    // A failed check does not block checkout; the flow continues to the cart with
                    // the unchecked address.
                    goToCart(activity, isFromUpsell);
                }

                @Override
                public void onAddressChecked(ShippingAddress address, boolean showMessage, boolean hasError, boolean suggestionChanged, boolean showDetailAction) {
                    // When the SDK has a message to show, the user goes back to address management
                    // instead of the cart.
                    if (showMessage){
                        selectShippingAddress(activity);
                    }else{
                        // Only the holiday card and stamp carts receive the checked address here;
                        // for any other product type nothing is stored before the cart opens.
                        if (MyDealsUpsellHelper.getInstance().getUpsellProductType() == ProductType.HOLIDAY_CARD) {
                            MDHolidayCardCart.getInstance().putShippingAddress(address);
                        } else if (MyDealsUpsellHelper.getInstance().getUpsellProductType() == ProductType.STAMP) {
                            MDSelfInkStampCart.getInstance().setShippingAddress(address);
                        }
                        goToCart(activity, isFromUpsell);
                    }
                }
            });
        } else {
            goToCart(activity, isFromUpsell);
        }
    }

    public void selectShippingAddress(Activity activity) {
        // prepareAddressFlow runs before the SDK screen opens, and the callback's normal path
        // calls finishAddressFlow once an address comes back.
        CacheManager.getInstance().prepareAddressFlow();
        ShippingAddressSdk.getInstance().startAddressManagement(activity, createDefaultAddressCallback(activity));
    }

    public void editShippingAddress(Activity activity) {
        // Built with isFromUpsell false, so a new address skips the upsell deal checks in
        // onAddressGot.
        ShippingAddressSdk.getInstance().startNewAddress(activity, true, createAddressCallback(activity, false));
    }

    public void confirmAddressForOrder(Activity activity) {
        ShippingAddress address = getCurrentShippingAddress();
        // Opens selection on the current address, or with nothing preselected when there is none,
        // using the upsell-mode callback; confirmAddress differs only in letting the caller choose
        // the mode.
        ShippingAddressSdk.getInstance().startAddressSelection(activity, address == null ? null : address.id,false, createDefaultAddressCallback(activity));
    }

    public void confirmAddress(Activity activity, boolean isFromUpsell) {
        ShippingAddress address = getCurrentShippingAddress();
        ShippingAddressSdk.getInstance().startAddressSelection(activity, address == null ? null : address.id,false, createAddressCallback(activity, isFromUpsell));
    }

    /**
     * Opens the address list on the given address, else on the current selection; with neither (a
     * new user) the list offers a new address.
     */
    public void openAddressSelection(Activity activity, ShippingAddress address, boolean isFromUpsell) {
        // Without an email there is no user to look up, so a null address stays null.
        if (address == null && UserSession.getEmail() != null) {
            address = getCurrentShippingAddress();
        }
        ShippingAddressSdk.getInstance().startAddressSelection(activity, address == null ? null : address.id, false, createAddressCallback(activity, isFromUpsell));
    }

    private AddressCallback createAddressCallback(final Activity activity, final boolean isFromUpsell) {
        // These calls run each time a callback is built, so every entry point that opens an SDK
        // screen records the tracking events, even before any address is chosen.
        UserSession.setAddressUserInfo();
        McTracking.ampTrackMcMenuAddressSelectionScreenDisplayed();
        McTracking.trackMcMenuAddressView();
        return new com.jallator.shippingaddress.AddressCallback() {

            @Override
            public void onAddressGot(ShippingAddress shippingAddress) {
                // In upsell mode the three checks run in this order and the first match wins; each
                // stores the address in the main cart, shows its deals screen and returns without
                // calling finishAddressFlow.
                if (isFromUpsell) {
                    if (UpsellFlowManager.getInstance().hasPostUpsellInfo() && !MyDealsUpsellHelper.getInstance().isUpsellSessionActive()) {
                        deleteShippingAddress(shippingAddress.id);
                        Cart.getInstance().setShippingAddress(shippingAddress);
                        UpsellFlowManager.getInstance().showBeforeCheckoutDeals(activity);
                        return;
                    }
                    if (UpsellFlowManager.getInstance().isPostPcuBeforeCheckout() && MyDealsUpsellHelper.getInstance().isUpsellSessionActive()) {
                        deleteShippingAddress(shippingAddress.id);
                        Cart.getInstance().setShippingAddress(shippingAddress);
                        UpsellFlowManager.getInstance().showPostUpsellDeals(activity);
                        return;
                    }
                    if (UpsellFlowManager.getInstance().hasBeforeCartDeals() && !MyDealsUpsellHelper.getInstance().isUpsellSessionActive()) {
                        deleteShippingAddress(shippingAddress.id);
                        Cart.getInstance().setShippingAddress(shippingAddress);
                        CartSummary cartSummary = null;
                        // The after-cart deals are opened with no cart summary.
                        UpsellFlowManager.getInstance().showAfterCartDeals(activity, cartSummary);
                        return;
                    }
                }
                // Example: not in upsell mode, no upsell session, and Cart.isReadyForCheckout
                // true; the address goes into the main cart and proceedToCart opens the shopping
                // cart.
                CacheManager.getInstance().finishAddressFlow();
                deleteShippingAddress(shippingAddress.id);
                // During an upsell session the address goes to the cart of the product being sold;
                // outside one it always goes to the main cart.
                if (MyDealsUpsellHelper.getInstance().isUpsellSessionActive()) {
                    if (MyDealsUpsellHelper.getInstance().getUpsellProductType() == ProductType.HOLIDAY_CARD) {
                        MDHolidayCardCart.getInstance().putShippingAddress(shippingAddress);
                    } else if (MyDealsUpsellHelper.getInstance().getUpsellProductType() == ProductType.STAMP) {
                        MDSelfInkStampCart.getInstance().setShippingAddress(shippingAddress);
                    } else {
                        Cart.getInstance().setShippingAddress(shippingAddress);
                    }
                }else{
                    Cart.getInstance().setShippingAddress(shippingAddress);
                }

                boolean hasDesignsToUpload = Cart.getInstance().isReadyForCheckout();
                // When neither holds, the upload progress screen fades in instead of the cart.
                if (MyDealsUpsellHelper.getInstance().isUpsellSessionActive() || hasDesignsToUpload) {
                    proceedToCart(activity);
                } else {
                    Intent i = new Intent(activity, FBYUploadingProgressActivity.class);
                    activity.startActivity(i);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                }
            }

            @Override
            public void onCancelAddressSelect(ShippingAddress shippingAddress) {
                // Canceling hands the address the SDK reports back to setOutsideSelectAddressId,
                // so that selection is kept after the canceled screen.
                if (MyDealsUpsellHelper.getInstance().isUpsellSessionActive()) {
                    UpsellFlowManager.getInstance().refreshMyDeals();
                }
                if (shippingAddress != null) {
                    ShippingAddressSdk.getInstance().setOutsideSelectAddressId(shippingAddress.id);
                }
            }

            @Override
            public VerifyCallback getVerifyCallback() {
                // Verification actions exist only for US upsell sessions; the null return gives
                // the SDK no verify handler.
                if (MyDealsUpsellHelper.getInstance().isUpsellSessionActive() && AppConfig.isUS()) {
                    return new VerifyCallback() {
                        @Override
                        public void onNewAddress() {
                            // A new address reopens selection in upsell mode through
                            // confirmAddressForOrder.
                            confirmAddressForOrder(activity);
                        }

                        @Override
                        public void onStartOver() {
                            // Start over returns to the deals screen when the session's deeplink
                            // is a deals link, otherwise to home.
                            if (DeeplinkChecker.isDeals(UpsellSession.getInstance().getDeeplink())) {
                                UpsellFlowManager.getInstance().showDealsIfAvailable(activity);
                            } else {
                                HomeNavigator.getInstance().goHome(activity);
                            }
                        }
                    };
                }
                return null;
            }
        };
    }

    private AddressCallback createDefaultAddressCallback(final Activity activity) {
        return createAddressCallback(activity, true);
    }

    /**
     * During an upsell session the upsell product screen opens with the session's product type,
     * source activity and payment method; otherwise the shopping cart slides in.
     */
    private void goToCart(Activity activity, boolean isFromUpsell) {
        Intent intent = new Intent();
        if (MyDealsUpsellHelper.getInstance().isUpsellSessionActive()) {
            ProductType upsellProductType = MyDealsUpsellHelper.getInstance().getUpsellProductType();
            String sourceActivity = UpsellManager.getInstance().getSourceActivity();
            PaymentMethod paymentMethod = UpsellManager.getInstance().getPaymentMethod();
            UpsellFlowManager.getInstance().openUpsellProduct(activity, upsellProductType, sourceActivity, isFromUpsell, paymentMethod);
        } else {
            intent.setClass(activity, ShoppingCartActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
    }

    private void proceedToCart(Activity activity) {
        // Always passes true, whatever mode the address callback was built with.
        goToCart(activity, true);
    }
}
