/*
 * Calls each checkout variant that CheckoutFactory returns, with a listener that logs every
 * outcome, and checks both the outcomes and the form fields the BackendRule server received.
 * Gateway results come from Braintree clients whose static approval switch tearDown turns back
 * off. The cart, the server payment nonce and the stamp price are shared singletons, reset in
 * setUp. A card nonce or local payment id is first made with a gateway client and then handed to
 * the checkout.
 */
package com.alnoro.jallator.workflow.pages.payment.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.payment.CheckoutListener;
import com.alnoro.jallator.workflow.pages.payment.checkout.CheckoutFactory.CheckoutType;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.CardClient;
import com.braintreepayments.api.CardNonce;
import com.braintreepayments.api.LocalPaymentClient;
import com.braintreepayments.api.LocalPaymentRequest;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The checkout variants as the payment screens start them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutFactoryTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** What reached the screen: "success:<order>:<method>" or "failure:<error code>". */
    private final List<String> outcomes = new ArrayList<>();

    /**
     * Success records the order id and payment method, while a failure, a failed checkout and a
     * plain response all record the error field; the loading, state and start callbacks are
     * ignored.
     */
    private final CheckoutListener listener = new CheckoutListener() {
        public void showLoading() { }
        public void hideLoading() { }
        public void onCheckoutSuccess(JSONObject result, PaymentMethod method) {
            outcomes.add("success:" + result.optString("order_id") + ":" + method);
        }
        public void onCheckoutFailed(JSONObject error) { outcomes.add("failure:" + error.optString("error")); }
        public void onCheckoutFailure(JSONObject error) { onCheckoutFailed(error); }
        public void onCheckoutResponse(JSONObject result) { onCheckoutFailed(result); }
        public void onRequestFailed() { }
        public void resetCheckoutState() { }
        public void onCheckoutStopped() { }
        public void onCheckoutStarted() { }
        public void onPreCheckoutStarted() { }
    };

    @Before
    public void setUp() throws Exception {
        Cart.getInstance().clearItems();
        // Emptied so that a nonce kept by an earlier test is not there.
        UpsellManager.getInstance().setServerPaymentNonce("");
        // Set before each test because the stamp cart is a singleton.
        MDSelfInkStampCart.getInstance().setPrice(9.0);
        Cart.getInstance().addItem(new JSONObject().put("id", "p1").put("sizes", new JSONObject().put("5x7", 1)));
    }

    @After
    public void tearDown() {
        BraintreeClient.setApproving(false);
    }

    @Test
    public void aStoredCardIsDeclinedByEveryCheckoutUnlessTheGatewayApproves() throws Exception {
        // Each checkout type starts a stored-card checkout with a masked number, and without
        // approval each one reports error code 23.
        for (CheckoutType type : CheckoutType.values()) {
            CheckoutFactory.getCheckoutFactory(type).startCardCheckout(listener, "cc", "************1111", "", "",
                    true, false, null, false, true, ProductType.NORMAL_PRINT, false);
        }
        // Waits for one outcome per type before checking them.
        BackendRule.await(() -> outcomes.size() == CheckoutType.values().length);
        for (String outcome : outcomes) {
            assertEquals("failure:23", outcome);
        }
        // The first update_cart request carries the stored card as sent: payment option cc, the
        // masked number and remembered_for_user 1.
        Map<String, String> sent = backend.server.received("checkout/update_cart").get(0);
        assertEquals("cc", sent.get("rdoPaymentOption"));
        assertEquals("************1111", sent.get("cc_num"));
        assertEquals("1", sent.get("remembered_for_user"));
    }

    @Test
    public void aCardNoncePaysTheUpsellAndItsServerNonceIsKeptForTheNextOne() throws Exception {
        BraintreeClient.setApproving(true);
        List<CardNonce> nonces = new ArrayList<>();
        Card card = new Card();
        card.setNumber("4111111111119876");
        // Tokenizes a card through the gateway client; nonces is read on the next statement, so
        // the callback has already run when tokenize returns.
        new CardClient(new BraintreeClient(null, "token")).tokenize(card, (nonce, error) -> nonces.add(nonce));

        // A mug upsell is paid with that card nonce through the normal checkout.
        CheckoutFactory.getCheckoutFactory(CheckoutType.NORMAL).start(listener, "", nonces.get(0).getString(), "", "",
                false, null, nonces.get(0), true, ProductType.MUG, PaymentMethod.CREDIT_CARD, true, false);
        BackendRule.await(() -> outcomes.size() == 1);

        assertTrue(outcomes.get(0).startsWith("success:FP"));
        Map<String, String> sent = backend.server.received("checkout/post_upsell").get(0);
        assertEquals("CC", sent.get("nonceOption"));
        assertEquals("9876", sent.get("cc_num_last4"));
        // The nonce is kept as the server payment nonce and isPayAgain turns true, so it is there
        // for the next upsell.
        assertEquals(nonces.get(0).getString(), UpsellManager.getInstance().getServerPaymentNonce());
        assertTrue(UpsellManager.getInstance().isPayAgain());
    }

    @Test
    public void aLocalPaymentIdIsPreCheckedAndItsMethodComesBack() throws Exception {
        BraintreeClient.setApproving(true);
        List<String> ids = new ArrayList<>();
        LocalPaymentRequest request = new LocalPaymentRequest();
        request.setPaymentType("ideal");
        request.setAmount("5.0");
        // Starts an ideal local payment of 5.0; its payment id is read on the next statement, so
        // the callback has already run when startPayment returns.
        new LocalPaymentClient(new BraintreeClient(null, "token")).startPayment(request, (result, error) -> ids.add(result.getPaymentId()));

        // The precheck variant posts the id as paymentID to checkout/precheck and passes the given
        // method back in the success outcome.
        CheckoutFactory.getCheckoutFactory(CheckoutType.PRECHECK).checkoutWithPaymentId(listener, ProductType.NORMAL_PRINT, ids.get(0), PaymentMethod.IDEAL);
        BackendRule.await(() -> outcomes.size() == 1);

        assertTrue(outcomes.get(0).endsWith(":IDEAL"));
        assertEquals(ids.get(0), backend.server.received("checkout/precheck").get(0).get("paymentID"));

        // Paid by payment id, a prints order tells the server that it takes an offer after it.
        CheckoutFactory.getCheckoutFactory(CheckoutType.NORMAL).checkoutWithPaymentId(listener, ProductType.NORMAL_PRINT, ids.get(0), PaymentMethod.IDEAL);
        BackendRule.await(() -> outcomes.size() == 2);
        // The normal variant with a payment id posts to checkout/post_upsell_precheck with
        // support_post_upsell set to 4.
        assertEquals("4", backend.server.received("checkout/post_upsell_precheck").get(0).get("support_post_upsell"));
    }
}
