package com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize;

import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.utilities.networking.PromoCodeHelper;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkShoppingCartActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkShoppingCartFragment;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

public class FPSelfInkShoppingCartActivity extends MDSelfInkShoppingCartActivity {
    @Override
    protected void clearLaunchPromoCode() {
        PromoCodeHelper.removeFake1stLaunchPromoCode();
    }

    @Override
    protected void initShippingAddress() {
        // The default address is added only when the cart has none, so an address the user already
        // chose is kept.
        if (MDSelfInkStampCart.getInstance().getShippingAddresses() == null || MDSelfInkStampCart.getInstance().getShippingAddresses().size() == 0) {
            MDSelfInkStampCart.getInstance().addShippingAddress(UserSession.getAddressBook().getDefaultAddress());
        }

    }

    @Override
    protected MDSelfInkShoppingCartFragment createFragment() {
        // This supplies the FP fragment in place of the base one.
        return new FPSelfInkShoppingCartFragment();
    }
}
