/*
 * Adapts the holiday-card cart screen: it supplies its own fragment, clears the promo code added
 * on first launch, and seeds the shipping address from the user's default address book entry.
 */
package com.alnoro.jallator.workflow.pages.holidaycard.finallize;

import android.content.Intent;

import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.utilities.networking.PromoCodeHelper;
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardShoppingCartActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardShoppingCartFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

public class FPHolidayCardShoppingCartActivity extends MDHolidayCardShoppingCartActivity {

    @Override
    protected MDHolidayCardShoppingCartFragment createFragment() {
        return new FPHolidayCardShoppingCartFragment();
    }

    @Override
    protected void resetPromoCode() {
        PromoCodeHelper.removeFake1stLaunchPromoCode();
    }

    @Override
    protected void initShippingAddress() {
        // Fills in the default only when the cart has no address or an empty one, so an address
        // already chosen is kept.
        if (MDHolidayCardCart.getInstance().getShippingAddress() == null || MDHolidayCardCart.getInstance().getShippingAddress().size() == 0) {
            MDHolidayCardCart.getInstance().putShippingAddress(UserSession.getAddressBook().getDefaultAddress());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
