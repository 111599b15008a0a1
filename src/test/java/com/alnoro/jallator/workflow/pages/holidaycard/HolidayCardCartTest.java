/*
 * Drives the holiday card cart through checkout with ten cards at 1.5 each and a stored shipping
 * address, both set on the shared cart singleton before every test. Entering from the drawer shows
 * a promo dialog, sends a signed-out user to sign-in with payment as the forward page, and a
 * signed-in user to payment with the card total. After paying by card the confirmation page shows
 * the order id the test backend recorded. A normal entry shows no promo dialog, and tapping the
 * address finishes the cart.
 */
package com.alnoro.jallator.workflow.pages.holidaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.AppController;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.workflow.pages.account.SigninActivity;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardConfirmActivity;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivityTest;
import com.alnoro.jallator.workflow.pages.payment.checkout.CheckoutFactory;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.braintreepayments.api.BraintreeClient;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HolidayCardCartTest {

    /**
     * The test backend that records orders and requests; its first order supplies the expected
     * order number.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void unpaid() {
        // Switches the static Braintree approval flag off after each test, so approval from one
        // test's payment does not carry over to the next.
        BraintreeClient.setApproving(false);
    }

    @Before
    public void tenCards() {
        // Price keeps its configuration statically, so it is cleared before each test rather than
        // inherited.
        Price.setConfig(null);
        // Ten cards at 1.5 each: 10 × 1.5 = 15.0, which appears as "Total: $15.00" and as the
        // payment's price extra.
        MDHolidayCardCart.getInstance().setCards(10, 1.5);
        // A complete address is put on the cart so the cart page shows it without asking for one.
        ShippingAddress address = ShippingAddress.obtain();
        address.id = "a1";
        address.firstName = "Ann";
        address.lastName = "Lee";
        address.address1 = "1 Main St";
        address.city = "Springfield";
        address.state = "IL";
        address.zipCode = "62701";
        MDHolidayCardCart.getInstance().putShippingAddress(address);
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id belongs to another view type.
     */
    private static String text(FPHolidayCardShoppingCartActivity cart, int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardsGoToPaymentOnceSignedInWithThePromoOfferFromTheDrawer() throws Exception {
        // The drawer source is what makes the cart show the PromoCodeDialog; a normal source in
        // the second test shows none.
        UpsellManager.getInstance().setSource(DeeplinkChecker.DEALS_FROM_DRAWER);
        FPHolidayCardShoppingCartActivity cart = Robolectric.buildActivity(FPHolidayCardShoppingCartActivity.class).setup().get();
        // Idling lets the posted fragment transaction for the promo dialog run before the fragment
        // manager is queried.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(text(cart, R.id.md_cart_address).contains("1 Main St"));
        assertEquals("10 holiday cards", text(cart, R.id.md_cart_item));
        assertEquals("Total: $15.00", text(cart, R.id.md_cart_total));
        assertNotNull(cart.getSupportFragmentManager().findFragmentByTag("PromoCodeDialog"));

        // With no session stored yet, checkout leads to sign-in rather than payment.
        cart.findViewById(R.id.md_cart_checkout).performClick();
        Intent signin = shadowOf(cart).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
        // The forward page and SelectPage 1 in the jump bundle tell sign-in where to continue once
        // the user has signed in.
        assertEquals("workflow.pages.payment.PaymentActivity", signin.getStringExtra("ForwardPage"));
        assertEquals(1, signin.getBundleExtra("jumpParam").getInt("SelectPage"));

        // Storing any session string under the session key is enough for the second tap to treat
        // the user as signed in.
        PreferenceStore.instance().putString(AppController.PREF_KEY_SESSION, "signed-in");
        cart.findViewById(R.id.md_cart_checkout).performClick();
        Intent payment = shadowOf(cart).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // Both the product and the checkout type are holiday card, and the price extra is the 15.0
        // total.
        assertEquals(ProductType.HOLIDAY_CARD, payment.getSerializableExtra("INTENT_PARAM_PRODUCT"));
        assertEquals(CheckoutFactory.CheckoutType.HOLIDAY_CARD, payment.getSerializableExtra("INTENT_PARAM_CHECKOUT_WAY"));
        assertEquals(15.0, payment.getDoubleExtra("INTENT_PARAM_HOLIDAY_CARD_PRICE", 0), 0);

        // paid there, the cards are confirmed on their own page
        PaymentActivity pay = PaymentActivityTest.payByCard(payment);
        Intent confirm = shadowOf(pay).getNextStartedActivity();
        assertEquals(FPHolidayCardConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        FPHolidayCardConfirmActivity page = Robolectric.buildActivity(FPHolidayCardConfirmActivity.class, confirm).setup().get();
        // The confirmation shows "Order #" followed by the order_id of the first order the backend
        // received.
        assertEquals("Order #" + backend.server.payments.orders.get(0).getString("order_id"),
                ((TextView) page.findViewById(R.id.order_confirm_number)).getText().toString());
    }

    @Test
    public void aNormalEntryOffersNoPromoAndANewUserGoesBackInsteadOfEditingTheAddress() {
        // A normal entry: the cart opens without the drawer promo.
        UpsellManager.getInstance().setSource(DeeplinkChecker.NORMAL_DEALS);
        FPHolidayCardShoppingCartActivity cart = Robolectric.buildActivity(FPHolidayCardShoppingCartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cart.getSupportFragmentManager().findFragmentByTag("PromoCodeDialog"));

        // Tapping the address here finishes the cart instead of opening an address editor.
        cart.findViewById(R.id.md_cart_address).performClick();

        assertTrue(cart.isFinishing());
    }
}
