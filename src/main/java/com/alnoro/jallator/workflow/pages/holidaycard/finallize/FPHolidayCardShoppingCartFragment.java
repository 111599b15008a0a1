/*
 * Fragment for the holiday-card cart that plugs in address editing, payment routing and the
 * promo-code prompt. Returning users edit the address through the shipping address SDK, and other
 * users are sent back. Payment goes straight to PaymentActivity for logged-in users; everyone else
 * goes to sign-in first, which is told to forward to payment afterwards. The promo dialog reports
 * back through this fragment as its PromoCodeListener.
 */
package com.alnoro.jallator.workflow.pages.holidaycard.finallize;

import android.content.Intent;
import android.os.Bundle;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.ShippingAddressSdk;
import com.jallator.shippingaddress.VerifyCallback;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.workflow.pages.account.SigninActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PromoCodeDialog;
import com.alnoro.jallator.workflow.pages.payment.PromoCodeListener;
import com.alnoro.jallator.workflow.pages.payment.checkout.CheckoutFactory;
import com.alnoro.wrenda.commonlibrary.base.BaseAddress;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardShoppingCartFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

public class FPHolidayCardShoppingCartFragment extends MDHolidayCardShoppingCartFragment implements PromoCodeListener {

    @Override
    protected void editShippingAddress() {
        // Users who are not returning users leave the cart screen instead of opening address
        // management.
        if (!UserSession.isReturningUser()) {
            getActivity().onBackPressed();
            return;
        }

        ShippingAddressSdk.getInstance().startAddressManagement(getActivity(), new AddressCallback() {
            @Override
            public void onAddressGot(com.jallator.shippingaddress.entity.ShippingAddress address) {
                // The picked address goes into the shared cart singleton, which is where
                // getCartAddress reads it back.
                MDHolidayCardCart.getInstance().putShippingAddress(address);
                ShippingAddressSdk.getInstance().releaseActivity(getActivity());
            }

            @Override
            public void onCancelAddressSelect(com.jallator.shippingaddress.entity.ShippingAddress address) {

            }

            @Override
            public VerifyCallback getVerifyCallback() {
                // Null means no verify callback is given to the SDK.
                return null;
            }
        });
    }

    @Override
    protected BaseAddress getCartAddress() {
        return MDHolidayCardCart.getInstance().getAddressObj(com.jallator.shippingaddress.entity.ShippingAddress.class);
    }
    @Override
    protected void goToPayment() {
        if (UserSession.hasLogin()) {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("INTENT_PARAM_PRODUCT", ProductType.HOLIDAY_CARD);
            intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", CheckoutFactory.CheckoutType.HOLIDAY_CARD);
            // Passes the cart total so the payment screen can show the holiday-card price.
            intent.putExtra("INTENT_PARAM_HOLIDAY_CARD_PRICE", cart.getPrices().getTotal());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } else {
            Bundle inData = new Bundle();
            inData.putInt("SelectPage", 1);
            Intent intent = new Intent(getActivity(), SigninActivity.class);
            intent.putExtra("jumpParam", inData);
            // Strips the package prefix, giving "workflow.pages.payment.PaymentActivity" as the
            // page for sign-in to open next.
            intent.putExtra("ForwardPage", PaymentActivity.class.getName()
                    .replace("com.alnoro.jallator.", ""));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
    }

    @Override
    public void showPromoCodeDialog() {
        // When the price toggle is on, no dialog is offered at all.
        if (!Price.getPCUTogglePromoCode()) {
            // Offer the promo code dialog only when coming from a deeplink or the drawer
            boolean showPromoCodeDialog = DeeplinkChecker.isFromDeeplink(MyDealsUpsellHelper.getInstance().getCurrentSource())
                    || DeeplinkChecker.isFromDrawer(MyDealsUpsellHelper.getInstance().getCurrentSource());
            if (showPromoCodeDialog) {
                PromoCodeDialog promoCodeDialog = new PromoCodeDialog();
                promoCodeDialog.listener = this;
                Bundle data = new Bundle();
                // Tells the dialog whether a promo code is already applied; a code made only of
                // spaces counts as none.
                data.putBoolean("hasPromoCode", !Cart.getInstance().getPromoCode().trim().isEmpty());
                promoCodeDialog.setArguments(data);
                promoCodeDialog.show(getFragmentManager(), "PromoCodeDialog");
            }
        }
    }
}
