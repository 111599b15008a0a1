package com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.AddressFlow;
import com.jallator.shippingaddress.ShippingAddressSdk;
import com.jallator.shippingaddress.VerifyCallback;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.tools.HomeNavigator;
import com.alnoro.jallator.workflow.pages.account.SigninActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PromoCodeDialog;
import com.alnoro.jallator.workflow.pages.payment.PromoCodeHost;
import com.alnoro.jallator.workflow.pages.payment.checkout.CheckoutFactory;
import com.alnoro.wrenda.commonlibrary.base.BaseCart;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkShoppingCartFragment;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

public class FPSelfInkShoppingCartFragment extends MDSelfInkShoppingCartFragment implements PromoCodeHost {
    @Override
    protected BaseCart provideCart() {
        return MDSelfInkStampCart.getInstance().getCart(ShippingAddress.class);
    }

    @Override
    protected void selectShippingAddress() {
        // A user with no saved address for this email is sent back rather than shown an empty
        // selection.
        if (!ShippingAddressSdk.getInstance().hasAddress(UserSession.getEmail())) {
            getActivity().onBackPressed();
        } else {
            String defaultId;
            // With no default address, selection opens without a preselected id.
            if (UserSession.getAddressBook().getDefaultAddress() == null) {
                defaultId = null;
            } else {
                defaultId = UserSession.getAddressBook().getDefaultAddress().id;
            }
            ShippingAddressSdk.getInstance().startAddressSelection(getActivity(), defaultId, true, this.createAddressCallback());
            ShippingAddressSdk.getInstance().setStartAddressSourceName(AddressFlow.StartAddressSource.ShoppingCart);
        }
    }

    private AddressCallback createAddressCallback() {
        return new AddressCallback() {
            @Override
            public VerifyCallback getVerifyCallback() {
                // A verify callback is supplied only for US users with the deals upsell enabled;
                // otherwise this returns null.
                if (MyDealsUpsellHelper.getInstance().isEnabled() && AppConfig.isUS()) {
                    return new VerifyCallback() {
                        @Override
                        public void onStartOver() {
                            // Starting over returns to deals when the flow came from deals, and
                            // goes home otherwise.
                            if (DeeplinkChecker.isDeals(UpsellManager.getInstance().getSource()))
                                com.alnoro.jallator.workflow.pages.upsell.mydeals.UpsellFlowManager.getInstance().showDealsIfAvailable(getActivity());
                            else
                                HomeNavigator.getInstance().goHome(getActivity());
                        }

                        @Override
                        public void onNewAddress() {
                        }
                    };
                }
                return null;
            }

            @Override
            public void onAddressGot(ShippingAddress address) {
                // The chosen address becomes both the cart's shipping address and the address book
                // default before the cart reloads.
                Cart.getInstance().setShippingAddress(address);
                MDSelfInkStampCart.getInstance().setShippingAddress(address);
                UserSession.getAddressBook().setDefaultAddress(address.id);
                ShippingAddressSdk.getInstance().releaseActivity(getActivity());
                reloadCart(false);
            }

            @Override
            public void onCancelAddressSelect(ShippingAddress address) {
                // Cancelling applies the returned address the same way a selection does.
                Cart.getInstance().setShippingAddress(address);
                MDSelfInkStampCart.getInstance().setShippingAddress(address);
                UserSession.getAddressBook().setDefaultAddress(address.id);
                ShippingAddressSdk.getInstance().releaseActivity(getActivity());
                reloadCart(false);
            }
        };
    }

    @Override
    public void showPromoCodeDialog() {
        // The dialog opens only when the promo toggle is off and the entry came from a deeplink or
        // the drawer.
        if (!Price.getPCUTogglePromoCode() && (DeeplinkChecker.isFromDeeplink(MyDealsUpsellHelper.getInstance().getEntrySource()) || DeeplinkChecker.isFromDrawer(MyDealsUpsellHelper.getInstance().getEntrySource()))) {
            PromoCodeDialog dlg = new PromoCodeDialog();
            dlg.listener = this;
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderSummary", orderSummary);
            String promo = Cart.getInstance().getPromoCode();
            // Trimming means a whitespace-only code counts as no promo code.
            promo = promo.trim();
            bundle.putBoolean("hasPromoCode", !promo.isEmpty());
            dlg.setArguments(bundle);
            dlg.show(getFragmentManager(), "PromoCodeDialog");
        }
    }

    @Override
    protected void goToCheckout() {
        Intent intent;
        // Logged-in users go straight to payment. The order price travels under the holiday-card
        // price key.
        if (UserSession.hasLogin()) {
            intent = new Intent(this.getActivity(), PaymentActivity.class);
            intent.putExtra("INTENT_PARAM_PRODUCT", ProductType.STAMP);
            intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", CheckoutFactory.CheckoutType.SELF_INK_STAMP);
            intent.putExtra("INTENT_PARAM_HOLIDAY_CARD_PRICE", orderSummary.getPrice().getValue());
            intent.addCategory("android.intent.category.DEFAULT");
            this.startActivity(intent);
            this.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } else {
            new Bundle().putInt("SelectPage", 1);
            Intent signinIntent = new Intent(this.getActivity(), SigninActivity.class);
            // The forward page is the class name with the package prefix removed, e.g.
            // "workflow.pages.payment.PaymentActivity".
            signinIntent.putExtra("ForwardPage", PaymentActivity.class.getName().replace("com.alnoro.jallator.", ""));
            signinIntent.addCategory("android.intent.category.DEFAULT");
            this.startActivity(signinIntent);
            this.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Any error while toggling the view is printed and the resume continues.
        try {
            if (promoCodeView != null) {
                // The promo view is hidden when the toggle is off and shown when it is on, on
                // every resume.
                if (!Price.getPCUTogglePromoCode()) {
                    promoCodeView.setVisibility(View.GONE);
                } else {
                    promoCodeView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
