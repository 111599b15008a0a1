package com.alnoro.jallator.workflow.pages.payment.checkout;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.payment.CheckoutListener;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout of a holiday-card order: the cards' cart goes out the standard way, priced and paid in
 * one request, under the product the payment screen was opened for. The request is built with the
 * card cart in the app's cart as its holiday-card item, which leaves the app's cart once sent.
 */
class HolidayCardCheckout extends StandardCheckout {

    @Override
    protected void checkout(CheckoutListener listener, CheckoutCallback callback) {
        withCards(() -> super.checkout(listener, callback));
    }

    @Override
    protected void preCheckout(CheckoutListener listener, CheckoutCallback callback, PaymentMethod paymentMethod) {
        withCards(() -> super.preCheckout(listener, callback, paymentMethod));
    }

    private static void withCards(Runnable send) {
        MDHolidayCardCart cards = MDHolidayCardCart.getInstance();
        Cart.CartItem item;
        try {
            item = new Cart.CartItem(new JSONObject().put("id", "holiday_cards").put("product", "HOLIDAY_CARD")
                    .put("quantity", cards.getQuantity()).put("price", cards.getPrices().getUnitPrice()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Cart.getInstance().addItem(item);
        try {
            send.run();
        } finally {
            Cart.getInstance().removeItem(item);
        }
    }
}
