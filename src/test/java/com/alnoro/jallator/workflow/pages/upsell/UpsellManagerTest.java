/*
 * Checks that the local UpsellManager submits an upsell checkout and reports through its callback,
 * succeeding on the second try only once the reference names an order the backend holds.
 * sendUpsell installs a callback recording results and starts, calls startUpsell with null, and
 * blocks until the first result arrives.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpsellManagerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Results handed to onResult, in arrival order; the test clears this list itself between
     * submissions.
     */
    private final List<JSONObject> answers = new ArrayList<>();
    /**
     * One entry per onStart call.
     */
    private final List<String> started = new ArrayList<>();

    private void sendUpsell() throws InterruptedException {
        // A fresh callback is set on every send and appends to the shared lists.
        UpsellManager.getInstance().setCallback(new UpsellManager.ResultCallback() {
            public void onResult(JSONObject result) {
                answers.add(result);
            }

            public void onStart() {
                started.add("start");
            }
        });
        UpsellManager.getInstance().startUpsell(null);
        BackendRule.await(() -> !answers.isEmpty());
    }

    @Test
    public void anUpsellIsPaidAgainOnlyWithTheOrderItAddsTo() throws Exception {
        // the cart's items of no deal's product type: an earlier test's current deal goes
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().reset();
        // A single cart item priced 9.99, whose price the second submission's new order must
        // carry.
        Cart.getInstance().clearItems();
        Cart.getInstance().addItem(new JSONObject().put("id", "m1").put("price", 9.99));
        // With an empty nonce and an unknown reference, the result is false after exactly one
        // start.
        UpsellManager.getInstance().setServerPaymentNonce("");
        UpsellManager.getInstance().setUpsellReference("FP-unknown");
        sendUpsell();
        assertFalse(answers.get(0).optBoolean("result"));
        assertEquals(1, started.size());

        // With FP7 held by the backend and a nonce set, the result is true. The second
        // checkout/submit request names FP7 as orig_order, and the new order, at index 1 after
        // FP7, totals 9.99.
        backend.server.payments.orders.add(new JSONObject().put("order_id", "FP7"));
        UpsellManager.getInstance().setServerPaymentNonce("kept");
        UpsellManager.getInstance().setUpsellReference("FP7");
        answers.clear();
        sendUpsell();
        assertTrue(answers.get(0).optBoolean("result"));
        assertEquals("FP7", backend.server.received("checkout/submit").get(1).get("orig_order"));
        assertEquals(9.99, backend.server.payments.orders.get(1).getDouble("total"), 0.001);
    }
}
