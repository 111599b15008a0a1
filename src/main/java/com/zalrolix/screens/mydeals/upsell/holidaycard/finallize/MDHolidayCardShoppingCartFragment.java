/*
 * Holiday-card cart page, left to subclasses for the address, navigation and promo dialog. Layout
 * and click listeners are set up once. Content is bound in onResume each time the page shows, so
 * changes made on other screens, such as a new address, appear on return. The base itemText and
 * total read the shared MDHolidayCardCart singleton, and subclasses may override them to read
 * another cart.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.base.BaseAddress;
import com.alnoro.wrenda.commonlibrary.region.RegionPricing;
import com.alnoro.wrenda.commonlibrary.view.address.AddressCellView;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

/**
 * The holiday-card cart's page: the address (tap to change it), the cards and their total, and
 * Checkout. The promo code offer comes up when the page is first shown.
 */
public abstract class MDHolidayCardShoppingCartFragment extends Fragment {

    /**
     * This is the same singleton the offer screen fills through setCards, so the quantity and
     * price set there show here.
     */
    protected final MDHolidayCardCart cart = MDHolidayCardCart.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_md_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.md_cart_address).setOnClickListener(v -> editShippingAddress());
        view.findViewById(R.id.md_cart_checkout).setOnClickListener(v -> goToPayment());
        // savedInstanceState is null only on first creation, so the promo offer is not repeated
        // after the fragment is recreated, for example on rotation.
        if (savedInstanceState == null) {
            showPromoCodeDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding here rather than once in onViewCreated keeps the page current after returning
        // from address editing or payment.
        showCart();
    }

    /** Shows the cart's address, what is ordered and the total. */
    protected void showCart() {
        // getView is non-null only between onCreateView and onDestroyView, so showCart must only
        // run while the view exists.
        View view = getView();
        AddressCellView address = view.findViewById(R.id.md_cart_address);
        // When bindAddress reports false, the cell shows the add-address prompt instead.
        if (!address.bindAddress(getCartAddress())) {
            address.setText(R.string.TXT_ADD_ADDRESS);
        }
        ((TextView) view.findViewById(R.id.md_cart_item)).setText(itemText());
        ((TextView) view.findViewById(R.id.md_cart_total)).setText(getString(R.string.TXT_ORDER_TOTAL,
                RegionPricing.getRegionPrice((float) total())));
    }

    protected String itemText() {
        // The quantity is passed twice: once to choose the plural form and once as the format
        // argument, so 3 gives the plural form filled with 3.
        return getResources().getQuantityString(R.plurals.TXT_HOLIDAY_CARDS, cart.getQuantity(), cart.getQuantity());
    }

    protected double total() {
        // The total is quantity times unit price; for example, 4 cards at 1.99 gives 7.96.
        return cart.getPrices().getTotal();
    }

    protected abstract void editShippingAddress();

    protected abstract BaseAddress getCartAddress();

    protected abstract void goToPayment();

    public abstract void showPromoCodeDialog();
}
