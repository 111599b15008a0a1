package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardShoppingCartActivity;

/**
 * The self-inking stamp's cart: the cart screen of a product ordered on its own, which clears the
 * launch promo code as it opens.
 */
public abstract class MDSelfInkShoppingCartActivity extends MDHolidayCardShoppingCartActivity {

    @Override
    protected void resetPromoCode() {
        clearLaunchPromoCode();
    }

    protected abstract void clearLaunchPromoCode();

    @Override
    protected abstract MDSelfInkShoppingCartFragment createFragment();
}
