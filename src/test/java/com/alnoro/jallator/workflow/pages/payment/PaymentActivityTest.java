/*
 * Drives the payment screen, opened with a cart summary and a product type, as it pays by card, by
 * wallets or by a country's bank method against the BackendRule server.
 * BraintreeClient.setApproving is a static switch: while it is off, each method tried here
 * declines, is unavailable or is cancelled; while it is on, payments go through and the server
 * records an order in payments.orders. The cart, deals, upsell state and country are shared
 * singletons, so setUp fills a one-item cart and tearDown puts them back. A placed order shows a
 * status starting "Order FP", and browser-based methods only finish after the screen is paused and
 * resumed, as when the user comes back.
 */
package com.alnoro.jallator.workflow.pages.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.braintreepayments.api.BraintreeClient;
import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.fpnl.R;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The payment screen as a cart opens it, against the backend and billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // No deal is loaded unless a test loads the deals (another test's may be left).
        ProductFactory.getInstance().clear();
        // One item gives the checkout something to buy, and the promo code is reset because the
        // cart keeps it between tests.
        Cart.getInstance().clearItems();
        Cart.getInstance().setCartPromoCode("");
        Cart.getInstance().addItem(new JSONObject().put("id", "p1").put("sizes", new JSONObject().put("4x6", 2)));
    }

    /**
     * Captured when the test instance is built, before any test sets a country, and restored in
     * tearDown.
     */
    private final CountryCode country = ActivityNames.getCountry();

    @After
    public void tearDown() {
        ActivityNames.setCountry(country);
        // Approval is static, so it is switched back off for the next test, which expects declines
        // by default.
        BraintreeClient.setApproving(false);
        Cart.getInstance().setCartPromoCode("");
        // Both the upsell manager's state and its lists are cleared, so one test's deals and
        // source don't carry over.
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().reset();
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().clearSource();
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().clearUpsells();
    }

    /**
     * Holds the controller of the screen opened last; resumeUntilPlaced pauses and resumes this
     * one, so it must belong to the screen being paid.
     */
    private org.robolectric.android.controller.ActivityController<PaymentActivity> screen;

    /**
     * Only the total is set in the summary; the screen shows it, and the placed order carries it.
     */
    private PaymentActivity open(double total) {
        CartSummary summary = new CartSummary();
        summary.total = total;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("OrderSummary", summary)
                .putExtra("INTENT_PARAM_PRODUCT", ProductType.NORMAL_PRINT);
        screen = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        return screen.get();
    }

    private static String status(PaymentActivity activity) {
        return ((TextView) activity.findViewById(R.id.payment_status)).getText().toString();
    }

    /**
     * Public so that other tests can fill the card form; the number's last four digits, 1234,
     * reach the order.
     */
    public static void typeCard(PaymentActivity activity) {
        ((EditText) activity.findViewById(R.id.payment_card_number)).setText("4111111111111234");
        ((EditText) activity.findViewById(R.id.payment_card_expiry)).setText("12/30");
        ((EditText) activity.findViewById(R.id.payment_card_cvv)).setText("123");
    }

    /** The payment screen a cart opened, paid there by a card the gateway approves. */
    public static PaymentActivity payByCard(Intent opened) throws Exception {
        // Turns approval on and leaves it on after returning; the screen closes once the order is
        // placed, which the await waits for.
        BraintreeClient.setApproving(true);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, opened).setup().get();
        typeCard(activity);
        activity.findViewById(R.id.payment_pay_card).performClick();
        BackendRule.await(activity::isFinishing);
        return activity;
    }

    @Test
    public void aCardIsDeclinedByDefaultAndPaysTheOrderOnceTheGatewayApproves() throws Exception {
        PaymentActivity activity = open(0.5);
        // A total of 0.5 is shown with two decimals.
        assertEquals("Total: $0.50", ((TextView) activity.findViewById(R.id.payment_total)).getText().toString());
        typeCard(activity);
        activity.findViewById(R.id.payment_pay_card).performClick();
        // Approval is off, so the card is declined and no order is recorded.
        BackendRule.await(() -> status(activity).equals("Card declined"));
        assertTrue(backend.server.payments.orders.isEmpty());

        // The same screen can pay again after a decline.
        BraintreeClient.setApproving(true);
        activity.findViewById(R.id.payment_pay_card).performClick();
        // The status names the new order, whose number starts with FP.
        BackendRule.await(() -> status(activity).startsWith("Order FP"));
        JSONObject order = backend.server.payments.orders.get(0);
        assertEquals(0.5, order.getDouble("total"), 0.001);
        assertEquals("CC", order.getString("nonceOption"));
        assertEquals("1234", order.getString("cc_num_last4"));
        // The order id is stored as the upsell reference, passed to the confirmation page as
        // orderId and appended as the cart's last order.
        assertEquals(order.getString("order_id"), com.alnoro.jallator.workflow.pages.upsell.UpsellManager.getInstance().getUpsellReference());
        Intent confirmation = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirmation.getComponent().getClassName());
        assertEquals(order.getString("order_id"), confirmation.getStringExtra("orderId"));
        assertEquals(order.getString("order_id"), Cart.getInstance().getOrders().getLast().getOrderId());
    }

    @Test
    public void everyWalletAndBankPaymentStopsUnpaidByDefault() throws Exception {
        // NL shows the bank button, so every method can be tried on one screen.
        ActivityNames.setCountry(CountryCode.COUNTRY_NL);
        PaymentActivity activity = open(0.5);
        activity.findViewById(R.id.payment_pay_google).performClick();
        BackendRule.await(() -> status(activity).equals("Google Pay is not available."));
        activity.findViewById(R.id.payment_pay_samsung).performClick();
        BackendRule.await(() -> status(activity).equals("Samsung Pay is not available."));
        activity.findViewById(R.id.payment_pay_local).performClick();
        BackendRule.await(() -> status(activity).equals("Local payment refused"));
        activity.findViewById(R.id.payment_pay_paypal).performClick();
        // PayPal leaves for the browser; pausing and resuming acts as the return without approval,
        // which reads as cancelled.
        BackendRule.await(() -> activity.getTitle() != null);
        screen.pause().resume();
        BackendRule.await(() -> status(activity).equals("PayPal cancelled"));
        assertTrue(backend.server.payments.orders.isEmpty());
    }

    /** Back from the browser (PayPal, the bank) until the order is placed. */
    private void resumeUntilPlaced(PaymentActivity activity) throws Exception {
        // While the screen is still open, each round pauses and resumes it, as a return from the
        // browser, until the status names a placed order; a finishing screen is left alone.
        BackendRule.await(() -> {
            if (!activity.isFinishing()) {
                screen.pause().resume();
            }
            return status(activity).startsWith("Order FP");
        });
    }

    @Test
    public void eachWalletAndTheBankPayTheOrderOnceTheGatewayApproves() throws Exception {
        // Approval stays on for all four screens, which open with the same total and share the
        // backend's order list.
        BraintreeClient.setApproving(true);
        ActivityNames.setCountry(CountryCode.COUNTRY_NL);
        PaymentActivity paypal = open(0.5);
        paypal.findViewById(R.id.payment_pay_paypal).performClick();
        resumeUntilPlaced(paypal);

        PaymentActivity google = open(0.5);
        // what the PayPal order opened for a result is not Google Pay's request
        while (shadowOf(google).getNextStartedActivityForResult() != null) {
        }
        // Google Pay starts a request for a result, which the test waits for and answers with
        // RESULT_OK and an empty intent.
        google.findViewById(R.id.payment_pay_google).performClick();
        BackendRule.await(() -> shadowOf(google).peekNextStartedActivityForResult() != null);
        shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_OK, new Intent());
        BackendRule.await(() -> status(google).startsWith("Order FP"));

        PaymentActivity samsung = open(0.5);
        samsung.findViewById(R.id.payment_pay_samsung).performClick();
        // Samsung Pay needs no return and places the order directly.
        BackendRule.await(() -> status(samsung).startsWith("Order FP"));

        PaymentActivity ideal = open(0.5);
        // In NL the bank button is iDEAL.
        assertEquals("iDEAL", ((TextView) ideal.findViewById(R.id.payment_pay_local)).getText().toString());
        ideal.findViewById(R.id.payment_pay_local).performClick();
        resumeUntilPlaced(ideal);

        // The recorded orders keep the order they were paid in, so each method's nonceOption code
        // can be matched: PayPal, Google Pay, Samsung Pay, then iDEAL.
        String[] kinds = new String[4];
        for (int i = 0; i < 4; i++) {
            kinds[i] = backend.server.payments.orders.get(i).getString("nonceOption");
        }
        org.junit.Assert.assertArrayEquals(new String[]{"OTCH", "GPAY", "SAMS", "IDEL"}, kinds);
    }

    @Test
    public void theBankPaymentOnOfferIsTheCountrysOwn() throws Exception {
        ActivityNames.setCountry(CountryCode.COUNTRY_US);
        // The US offers no bank method, so the button is hidden.
        assertEquals(android.view.View.GONE, open(0.5).findViewById(R.id.payment_pay_local).getVisibility());

        BraintreeClient.setApproving(true);
        ActivityNames.setCountry(CountryCode.COUNTRY_BE);
        PaymentActivity bancontact = open(0.5);
        // BE offers Bancontact, which is sent with the code BNCT.
        assertEquals("Bancontact", ((TextView) bancontact.findViewById(R.id.payment_pay_local)).getText().toString());
        bancontact.findViewById(R.id.payment_pay_local).performClick();
        resumeUntilPlaced(bancontact);
        assertEquals("BNCT", backend.server.payments.orders.get(0).getString("nonceOption"));
    }

    @Test
    public void aPaymentWithoutAGatewayNonceIsRefusedByTheServer() throws Exception {
        PaymentActivity activity = open(0.5);
        // Calls the success callback with no nonce; the screen still posts checkout/post_upsell,
        // and the server answers "Payment required" without recording an order.
        activity.onSuccess(null);
        BackendRule.await(() -> !backend.server.received("checkout/post_upsell").isEmpty());
        BackendRule.await(() -> status(activity).equals("Payment required"));
        assertTrue(backend.server.payments.orders.isEmpty());
    }

    @Test
    public void aFreeOrderIsPlacedWithoutPaying() throws Exception {
        // With no items and a zero total, the card button becomes a free-order button.
        Cart.getInstance().clearItems();
        PaymentActivity activity = open(0);
        assertEquals("Place free order", ((TextView) activity.findViewById(R.id.payment_pay_card)).getText().toString());
        activity.findViewById(R.id.payment_pay_card).performClick();
        BackendRule.await(() -> status(activity).startsWith("Order FP"));
        Map<String, String> sent = backend.server.received("checkout/post_upsell").get(0);
        // A free order is sent with payment option bt and no payment_nonce.
        assertEquals("bt", sent.get("rdoPaymentOption"));
        assertEquals(null, sent.get("payment_nonce"));
    }

    @Test
    public void thePromoCodeDialogPutsTheCodeIntoTheCartAndTheCheckoutSendsIt() throws Exception {
        BraintreeClient.setApproving(true);
        PaymentActivity activity = open(0.5);
        // The dialog only shows, and its button only takes effect, after the main looper runs.
        activity.findViewById(R.id.payment_promo_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.promo_code_input)).setText(" SPRING10 ");
        // The spaces around the typed code are trimmed before it is shown and stored in the cart.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Promo code: SPRING10", ((TextView) activity.findViewById(R.id.payment_promo_code)).getText().toString());

        typeCard(activity);
        activity.findViewById(R.id.payment_pay_card).performClick();
        BackendRule.await(() -> !backend.server.received("checkout/post_upsell").isEmpty());
        // The cart goes as a JSON string in the cart field and carries the code as promo_code.
        String cart = backend.server.received("checkout/post_upsell").get(0).get("cart");
        assertEquals("SPRING10", new JSONObject(cart).getString("promo_code"));
    }

    @Test
    public void aPaidPrintsOrderOpensTheDealItsAnswerOffersAndItsBackTheOtherDeals() throws Exception {
        // Loads the deals from the service; the upsell list fills later, so it is awaited before
        // paying.
        MyDealsRepository.getInstance().getMyDealsListFromService();
        BackendRule.await(() -> !com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().getUpsellList().isEmpty());
        BraintreeClient.setApproving(true);
        PaymentActivity activity = open(0.5);
        typeCard(activity);
        activity.findViewById(R.id.payment_pay_card).performClick();
        BackendRule.await(activity::isFinishing);

        // After a paid prints order, the screen opens the deal template for the product the answer
        // offers, here MUG.
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MDUpsellTemplateActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(ProductType.MUG, offer.getSerializableExtra("INTENT_PARAM_PRODUCT"));
        // Back from the deal goes on to the other deals while the list has some.
        MyDealsCallbacks.myDealsBack(MyDealsCallbacks.MyDealsEntryPoint.PCA, null);
        assertEquals(com.zalrolix.screens.mydeals.list.MyDealsListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
