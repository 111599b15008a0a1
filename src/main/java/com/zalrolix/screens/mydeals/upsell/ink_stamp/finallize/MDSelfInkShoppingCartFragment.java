package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.os.Bundle;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.base.BaseAddress;
import com.alnoro.wrenda.commonlibrary.base.BaseCart;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardShoppingCartFragment;

/**
 * The self-inking stamp cart's page: the product cart page (address, stamps, total, Checkout)
 * over the cart that provideCart gives, read again each time it is shown.
 */
public abstract class MDSelfInkShoppingCartFragment extends MDHolidayCardShoppingCartFragment {

    /** The cart as last read. */
    protected BaseCart orderSummary;
    /** The promo code line. */
    protected View promoCodeView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        promoCodeView = view.findViewById(R.id.md_cart_promo);
        orderSummary = provideCart();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void showCart() {
        orderSummary = provideCart();
        super.showCart();
    }

    /**
     * Shows the cart anew (its address changed); true offers the promo code again too.
     */
    protected void reloadCart(boolean offerPromoCode) {
        showCart();
        if (offerPromoCode) {
            showPromoCodeDialog();
        }
    }

    @Override
    protected String itemText() {
        return getResources().getQuantityString(R.plurals.TXT_SELF_INK_STAMPS, orderSummary.getQuantity(), orderSummary.getQuantity());
    }

    @Override
    protected double total() {
        return orderSummary.getPrice().getValue();
    }

    @Override
    protected BaseAddress getCartAddress() {
        return orderSummary.getShippingAddress();
    }

    @Override
    protected void editShippingAddress() {
        selectShippingAddress();
    }

    @Override
    protected void goToPayment() {
        goToCheckout();
    }

    protected abstract BaseCart provideCart();

    protected abstract void selectShippingAddress();

    protected abstract void goToCheckout();
}
