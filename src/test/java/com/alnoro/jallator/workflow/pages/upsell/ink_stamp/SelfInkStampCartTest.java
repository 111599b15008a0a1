/*
 * Takes a stamp deal through the address pick, the stamps' shopping cart, the sign-in gate,
 * payment and the order confirm page. setUp puts quantity "2" and price 9.0 in the stamp cart and
 * makes a STAMP item the current upsell of a fresh session. pickAndOpenTheCart delivers an address
 * for a plain activity and builds the cart screen from the intent it started. The picked address
 * id is stored in the stamp cart's params as address_id and must be the one the paid order
 * carries.
 */
package com.alnoro.jallator.workflow.pages.upsell.ink_stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.AppController;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.workflow.pages.account.SigninActivity;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivityTest;
import com.alnoro.jallator.workflow.pages.payment.checkout.CheckoutFactory;
import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize.FPSelfInkOrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize.FPSelfInkShoppingCartActivity;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.braintreepayments.api.BraintreeClient;
import com.jallator.shippingaddress.AddressFlow;
import com.jallator.shippingaddress.ShippingAddressSdk;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;
import com.jallator.shippingaddress.view.AddressScreens;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The self-inking stamps' cart as the deal's address step opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfInkStampCartTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Plain activity in the offer's role; the address step starts the stamps' cart from it.
     */
    private final Activity stampOffer = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void twoStampsInADeal() throws Exception {
        // The app cart is emptied so the stamps are the only goods in play.
        Cart.getInstance().clear();
        // an earlier test's deals source (a reset keeps it) would take the address to its deals
        UpsellManager.getInstance().clearSource();
        Price.setConfig(null);
        AddressScreens.configure(CountryCode.COUNTRY_UK, false, false, "[]");
        UserSession.updateDirectly(new JSONObject().put("email", "ann@example.com"));
        // These values drive what the cart shows: quantity "2" becomes "2 self-inking stamps", and
        // 9.0 becomes "Total: £9.00" and the price passed on to payment.
        MDSelfInkStampCart.getInstance().putParam("quantity", "2");
        MDSelfInkStampCart.getInstance().setPrice(9.0);
        ProductFactory.UpsellItem stamp = new ProductFactory.UpsellItem();
        stamp.setProductType(ProductType.STAMP);
        // The session is prepared before the stamp item is set as current, the same order the flow
        // tests use.
        UpsellManager.getInstance().prepareSession();
        UpsellManager.getInstance().setCurrentUpsell(stamp);
    }

    @After
    public void endTheDeal() {
        // Card approval is switched off and the deal and cart are cleared, so nothing leaks into
        // the next test.
        BraintreeClient.setApproving(false);
        UpsellManager.getInstance().reset();
        Cart.getInstance().clear();
    }

    /**
     * Fills the fields the cart's address text is built from; the street is what tests look for in
     * that text.
     */
    private static ShippingAddress address(String street) {
        ShippingAddress address = ShippingAddress.obtain();
        address.firstName = "Ann";
        address.lastName = "Lee";
        address.address1 = street;
        address.city = "London";
        address.zipCode = "SW1A 1AA";
        return address;
    }

    /** The deal's address step: the user picks the address, the stamps' cart opens. */
    private FPSelfInkShoppingCartActivity pickAndOpenTheCart(ShippingAddress address) {
        // Registers the offer as the screen waiting for an address; onAddressGot, keyed by its
        // class string, answers it.
        UserSession.getAddressBook().selectShippingAddress(stampOffer);
        AddressFlow.onAddressGot(stampOffer.getClass().toString(), address);
        Intent opened = shadowOf(stampOffer).getNextStartedActivity();
        assertEquals(FPSelfInkShoppingCartActivity.class.getName(), opened.getComponent().getClassName());
        FPSelfInkShoppingCartActivity cart = Robolectric.buildActivity(FPSelfInkShoppingCartActivity.class, opened).setup().get();
        // Runs work posted to the main looper so the cart's texts are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return cart;
    }

    /**
     * Reads a TextView's text as a String.
     */
    private static String text(Activity cart, int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    @Test
    public void theStampsGoToTheAddressPickedAndArePaidForOnceSignedIn() throws Exception {
        ShippingAddress home = address("1 Main St");
        // The id is set so it can be followed into the stamp cart params and the paid order.
        home.id = "a1";
        FPSelfInkShoppingCartActivity cart = pickAndOpenTheCart(home);

        assertTrue(text(cart, R.id.md_cart_address).contains("1 Main St"));
        assertEquals("2 self-inking stamps", text(cart, R.id.md_cart_item));
        assertEquals("Total: £9.00", text(cart, R.id.md_cart_total));
        assertEquals("a1", MDSelfInkStampCart.getInstance().getParams().get("address_id"));

        // Without a session, checkout opens sign-in with PaymentActivity as the page to forward
        // to.
        cart.findViewById(R.id.md_cart_checkout).performClick();
        Intent signin = shadowOf(cart).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
        assertEquals("workflow.pages.payment.PaymentActivity", signin.getStringExtra("ForwardPage"));

        // With a session stored, checkout opens payment with the STAMP product, the self-ink
        // checkout type and the 9.0 price.
        PreferenceStore.instance().putString(AppController.PREF_KEY_SESSION, "signed-in");
        cart.findViewById(R.id.md_cart_checkout).performClick();
        Intent payment = shadowOf(cart).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(ProductType.STAMP, payment.getSerializableExtra("INTENT_PARAM_PRODUCT"));
        assertEquals(CheckoutFactory.CheckoutType.SELF_INK_STAMP, payment.getSerializableExtra("INTENT_PARAM_CHECKOUT_WAY"));
        assertEquals(9.0, payment.getDoubleExtra("INTENT_PARAM_HOLIDAY_CARD_PRICE", 0), 0);

        // paid there, the stamps' order goes out with their cart and is confirmed on its own page
        PaymentActivity pay = PaymentActivityTest.payByCard(payment);
        JSONObject order = backend.server.payments.orders.get(0);
        assertEquals("a1", order.getString("address_id"));
        Intent confirm = shadowOf(pay).getNextStartedActivity();
        assertEquals(FPSelfInkOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        FPSelfInkOrderConfirmActivity page = Robolectric.buildActivity(FPSelfInkOrderConfirmActivity.class, confirm).setup().get();
        assertEquals("Order #" + order.getString("order_id"), text(page, R.id.order_confirm_number));
        // The next menu item on the confirm page leads home.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.navigate_next));
        assertEquals(StartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheAddressListOpenedOnTheCartShipsTheStampsToTheAddressItOpenedOn() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        ShippingAddress office = address("9 Office Park");
        // Saves a second address through the manager and waits until the SDK reports one for the
        // session's email.
        AddressManager.getInstance().saveAddress(office, null);
        BackendRule.await(() -> ShippingAddressSdk.getInstance().hasAddress("ann@example.com"));
        ShippingAddress home = address("1 Main St");
        home.id = "a1";
        FPSelfInkShoppingCartActivity cart = pickAndOpenTheCart(home);

        // Earlier starts are cleared so the next one popped is the address list opened by tapping
        // the cart's address.
        shadowOf(cart).clearNextStartedActivities();
        cart.findViewById(R.id.md_cart_address).performClick();
        // The list is left with back and no pick. After the looper idles, the cart shows the
        // office address and stores its id in the params.
        Robolectric.buildActivity(ShippingAddressActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(text(cart, R.id.md_cart_address).contains("9 Office Park"));
        assertEquals(office.id, MDSelfInkStampCart.getInstance().getParams().get("address_id"));
    }
}
