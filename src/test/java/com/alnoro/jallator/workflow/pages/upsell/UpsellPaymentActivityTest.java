/*
 * Opens UpsellPaymentActivity as the upsell flow does and presses pay, checking where it leads. A
 * new order goes to the payment screen, a deal product not yet designed goes back to this screen,
 * and a journal campaign deal goes home. Shared state lives in singletons and preferences: Cart,
 * the promo code controller and its stored key, A/B values, the journal manager, both
 * UpsellManager singletons and the Braintree approval flag. tearDown resets all of it, and setUp
 * runs tearDown first and then puts one GIFTBOX item at 19.99 in the cart.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.utilities.networking.PromoCodeController;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.braintreepayments.api.BraintreeClient;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.product.journal.mc.JournalManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The upsell payment step as the upsell flow opens it, against the backend and billing stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class UpsellPaymentActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        tearDown(); // an earlier test's promo code or deal may be left
        // The cart holds only the 19.99 gift box, the same amount open() gives the order summary.
        Cart.getInstance().clearItems();
        Cart.getInstance().addItem(new JSONObject().put("id", "gift1").put("product", "GIFTBOX").put("price", 19.99));
        // The local manager is reset and its nonce emptied, so each test sets its own reference
        // and new-order flag.
        UpsellManager.getInstance().reset();
        UpsellManager.getInstance().setServerPaymentNonce("");
    }

    @After
    public void tearDown() {
        // Braintree approval is switched off, then the promo code is dropped from the preference,
        // the controller and the cart.
        BraintreeClient.setApproving(false);
        PreferenceStore.instance().remove(PromoCodeController.PREF_KEY);
        PromoCodeController.sharedController().clearAppliedPromoCode();
        Cart.getInstance().setNotificationPromoCode("");
        // A/B values, the journal campaign and the deals-library current deal and source are
        // cleared last.
        FPABTestRepository.clearABValues();
        JournalManager.getInstance().reset();
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().reset();
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().clearUpsells();
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().setSource(null);
    }

    /**
     * Builds the activity with product, card payment and a summary totalling 19.99, and presses
     * pay. It returns without waiting, so callers await the backend themselves.
     */
    private UpsellPaymentActivity open() {
        CartSummary summary = new CartSummary();
        summary.total = 19.99;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpsellPaymentActivity.class)
                .putExtra("INTENT_PARAM_PRODUCT", ProductType.GIFTBOX)
                .putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
                .putExtra("OrderSummary", summary);
        UpsellPaymentActivity activity = Robolectric.buildActivity(UpsellPaymentActivity.class, intent).setup().get();
        activity.findViewById(com.zalrolix.fpnl.R.id.upsell_payment_pay).performClick();
        return activity;
    }

    @Test
    public void aNewOrderIsAskedOfTheServerAndAnUnpaidOneGoesToThePaymentScreen() throws Exception {
        // With an unknown reference marked as a new order, pay sends an upsell request and, with
        // no existing order, opens the payment screen.
        UpsellManager.getInstance().setUpsellReference("FP-gone");
        UpsellManager.getInstance().setAsNewOrder(true);
        // a code a notification brought goes with the cart
        PreferenceStore.instance().putString(PromoCodeController.PREF_KEY, "PUSH10");
        UpsellPaymentActivity activity = open();
        // The request is asynchronous, so the test waits until a start is recorded before reading
        // it.
        BackendRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // the payment screen charges the total the server named
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        // The payment screen shows the total text built from the region price of 19.99.
        assertEquals(screen.getString(com.zalrolix.fpnl.R.string.TXT_PAYMENT_TOTAL, com.alnoro.wrenda.commonlibrary.region.RegionPricing.getRegionPrice(19.99f)),
                ((android.widget.TextView) screen.findViewById(com.zalrolix.fpnl.R.id.payment_total)).getText().toString());
        // The promo code stored in the preference travels inside the request's cart JSON as
        // promo_code.
        assertEquals("PUSH10", new JSONObject(backend.server.received("checkout/upsell_request").get(0).get("cart")).getString("promo_code"));

        // Second round: the backend holds FP5, so the new order records FP5 as orig_order and
        // totals 19.99.
        backend.server.payments.orders.add(new JSONObject().put("order_id", "FP5"));
        UpsellManager.getInstance().setUpsellReference("FP5");
        UpsellManager.getInstance().setAsNewOrder(true);
        open();
        BackendRule.await(() -> backend.server.payments.orders.size() == 2);
        assertEquals("FP5", backend.server.received("checkout/upsell_request").get(1).get("orig_order"));
        assertEquals(19.99, backend.server.payments.orders.get(1).getDouble("total"), 0.001);
    }

    @Test
    public void aDealsProductNotYetDesignedGoesBackToTheUpsellScreenWhichWaitsForTheUser() {
        // Both carts are emptied, so the mug has no design yet when pay is pressed.
        com.zalrolix.common.MDCart.getInstance().clear();
        Cart.getInstance().clearItems();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpsellPaymentActivity.class)
                .putExtra("INTENT_PARAM_PRODUCT", ProductType.MUG)
                .putExtra("INTENT_PARAM_FROM_MYDEALS", true);
        UpsellPaymentActivity activity = Robolectric.buildActivity(UpsellPaymentActivity.class, intent).setup().get();
        activity.findViewById(com.zalrolix.fpnl.R.id.upsell_payment_pay).performClick();

        // Pay relaunches UpsellPaymentActivity with the from-deals flag kept.
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpsellPaymentActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false));
        // Setting up the relaunched screen causes no further start from the first activity,
        // because the screen waits for the user.
        Robolectric.buildActivity(UpsellPaymentActivity.class, again).setup();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingAJournalDealFromACampaignLinkEndsTheJournalCampaignAndGoesHome() throws Exception {
        // The A/B result B for the journal experiment, together with a deep-link session and a
        // journal item, makes the journal campaign active.
        FPABTestRepository.setABTestJsonObject(new JSONObject(
                "{\"mcnotebook_2105\":{\"experiment_name\":\"mcnotebook_2105\",\"ab_result\":\"B\"}}"));
        MyDealsUpsellHelper.getInstance().startUpsellSession(DeeplinkChecker.PCU_FROM_DEEPLINK);
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().setCurrentUpsell(ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "journal"), ProductType.JOURNAL));
        assertTrue(JournalManager.getInstance().isActive());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpsellPaymentActivity.class);
        // Built with a bare intent; pay still goes home, ends the journal campaign and finishes
        // the activity.
        UpsellPaymentActivity activity = Robolectric.buildActivity(UpsellPaymentActivity.class, intent).setup().get();
        activity.findViewById(com.zalrolix.fpnl.R.id.upsell_payment_pay).performClick();

        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(JournalManager.getInstance().isActive());
        assertTrue(activity.isFinishing());
    }
}
