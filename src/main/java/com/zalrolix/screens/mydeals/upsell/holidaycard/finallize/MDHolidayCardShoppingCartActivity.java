package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import android.os.Bundle;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.fpnl.R;

/**
 * The cart of a product ordered on its own (holiday cards): drops a launch promo code, gives the
 * cart its address and shows the cart's page (createFragment).
 */
public abstract class MDHolidayCardShoppingCartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md_cart);
        setTitle(R.string.TXT_CART_TITLE);
        resetPromoCode();
        initShippingAddress();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.md_cart_container, createFragment()).commit();
        }
    }

    protected abstract MDHolidayCardShoppingCartFragment createFragment();

    protected abstract void resetPromoCode();

    protected abstract void initShippingAddress();
}
