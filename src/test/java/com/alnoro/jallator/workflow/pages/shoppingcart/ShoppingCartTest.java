/*
 * Submits an empty cart as a free order and checks the confirmation screen it opens with no
 * payment step. The intent's action string "express" comes back as the ShippingMethod extra. The
 * OrderSummary and order id extras must match the first order the cart keeps, and the backend must
 * record exactly one order.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aFreeCartIsOrderedWithoutPaymentAndConfirmed() throws Exception {
        // Emptied first so that the order read at index 0 below can be the one this test submits.
        Cart.getInstance().clear();
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class, new Intent("express")).setup().get();

        cart.submitFreeOrder();

        // Peeking leaves the queued start in place for getNextStartedActivity on the next line to
        // take.
        BackendRule.await(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("express", confirm.getStringExtra("ShippingMethod"));
        CartSummary summary = (CartSummary) confirm.getSerializableExtra("OrderSummary");
        // A delta of 0 demands an exact zero total.
        assertEquals(0, summary.total, 0);
        assertEquals(Cart.getInstance().getOrders().get(0).getSummary().orderId, summary.orderId);
        assertEquals(confirm.getStringExtra("orderId"), Cart.getInstance().getOrders().get(0).getOrderId());
        // One order is recorded on the payment side even though no card was involved.
        assertEquals(1, backend.server.payments.orders.size());
    }
}
