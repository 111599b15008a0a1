/*
 * Drives the home drawer's deals end to end against BackendRule's server. openDeals goes through
 * the loading screen when it is shown. designAMugUpToItsAddressStep takes a mug through the
 * template designer and a stubbed photo pick to its address step, and designAMug hands it a kept
 * address to reach its payment step. payAndConfirm pays by card and checks the shown total against
 * both the charge the server recorded and the confirmation. Started intents are taken from
 * Robolectric's shadow queues, so each step drains what it does not use. Singleton state (both
 * carts, the upsell managers, the session preference and Braintree's approval switch) is reset
 * before and after every test.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.AppController;
import com.alnoro.jallator.Cart;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivityTest;
import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize.FPSelfInkShoppingCartActivity;
import com.braintreepayments.api.BraintreeClient;
import com.jallator.shippingaddress.AddressFlow;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressScreens;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpnl.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Paying for the deals of the home drawer, signed in with a kept address: each deal reaches
 * payment showing its item and total and is charged what was shown once the gateway approves;
 * the order's confirmation shows that total.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DealPaymentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private StartActivity home;
    private ShippingAddress address;

    @Before
    public void signedInWithAKeptAddress() throws Exception {
        // The carts, managers and preferences are singletons that outlive a test, so they are
        // reset here as well as after each test.
        endTheDeal(); // an earlier test's deal, cart or order may be left
        UpsellManager.getInstance().setServerPaymentNonce("");
        UpsellManager.getInstance().reset();
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The address returned here is the one later handed to AddressFlow in place of a pick on
        // the address screen.
        address = UpsellFlowTest.signedInWithAKeptDefaultAddress();
        // Marks the session as signed in; endTheDeal removes the key again.
        PreferenceStore.instance().putString(AppController.PREF_KEY_SESSION, "signed-in");
    }

    /**
     * Also called at the start of each test and between the users of the address test. Switching
     * approval off makes the card gateway decline by default, so each test turns it on before
     * paying. The UpsellManager reset here belongs to the MyDeals screens package, a different
     * class from the one of this package used in the set-up.
     */
    @After
    public void endTheDeal() {
        BraintreeClient.setApproving(false);
        PreferenceStore.instance().remove(AppController.PREF_KEY_SESSION);
        MDCart.getInstance().clear();
        Cart.getInstance().clear();
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().reset();
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().clearSource();
    }

    /**
     * Removes the next queued start of that activity, or returns null once none is left; the drain
     * loops below rely on that null.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private RecyclerView openDeals() throws Exception {
        return openDeals(home);
    }

    /** The deals list the drawer opens, through the loading screen while MyDeals has no deals loaded. */
    private static RecyclerView openDeals(StartActivity home) throws Exception {
        // The drawer opens either the deals list itself or MDLoadingActivity first. The loading
        // screen finishes once deals are loaded, and its own queued start is then the list.
        home.findViewById(R.id.drawer_deals).performClick();
        Intent list = next(home);
        if (list.getComponent().getClassName().equals(MDLoadingActivity.class.getName())) {
            MDLoadingActivity loading = Robolectric.buildActivity(MDLoadingActivity.class, list).setup().get();
            BackendRule.await(loading::isFinishing);
            list = next(loading);
        }
        RecyclerView deals = Robolectric.buildActivity(MyDealsListActivity.class, list).setup().get().findViewById(R.id.deals_list);
        // Measuring with an unspecified spec and laying out at 1080 x 1920 px makes the
        // RecyclerView bind rows, so getChildAt finds them.
        deals.measure(0, 0);
        deals.layout(0, 0, 1080, 1920);
        return deals;
    }

    /**
     * The payment screen shows the total; paid by a card the gateway approves, the order placed is
     * charged that total, which its confirmation shows.
     */
    private Activity payAndConfirm(Intent payment, String total) throws Exception {
        // Types a card and pays through the payment test's helper with the intent the previous
        // step started.
        PaymentActivity screen = PaymentActivityTest.payByCard(payment);
        assertEquals("Total: " + total, ((TextView) screen.findViewById(R.id.payment_total)).getText().toString());
        java.util.List<org.json.JSONObject> orders = backend.server.payments.orders;
        // The shown total, e.g. "£12.00", loses its currency sign to give "12.00". The last
        // recorded order's total, e.g. 12.0, is formatted in the US locale to "12.00", with a dot
        // whatever the default locale.
        assertEquals(total.substring(1), String.format(java.util.Locale.US, "%.2f", orders.get(orders.size() - 1).getDouble("total")));
        Intent confirm = next(screen);
        // The class comes from the intent, so whichever confirmation activity the payment screen
        // starts is the one built and checked.
        Activity confirmation = Robolectric.buildActivity(Class.forName(confirm.getComponent().getClassName()).asSubclass(Activity.class), confirm).setup().get();
        assertEquals("Total: " + total, ((TextView) confirmation.findViewById(R.id.order_confirm_total)).getText().toString());
        return confirmation;
    }

    /** A mug designed from the drawer's deals and sent to that address: its payment step. */
    public static UpsellPaymentActivity designAMug(StartActivity home, ShippingAddress address) throws Exception {
        designAMugUpToItsAddressStep(home);
        // Keyed by the home screen's class string, as if the address screen had returned this
        // address. The flow then starts the payment step from home.
        AddressFlow.onAddressGot(home.getClass().toString(), address);

        return Robolectric.buildActivity(UpsellPaymentActivity.class, next(home)).setup().get();
    }

    /** A mug designed from the drawer's deals: the address step it opens, after the photo picker. */
    private static Intent designAMugUpToItsAddressStep(StartActivity home) throws Exception {
        // The first row of the list is the mug deal, and the designer is started from the list
        // activity rather than from home.
        RecyclerView deals = openDeals(home);
        deals.getChildAt(0).performClick();
        MDUpsellTemplateActivity designer = Robolectric.buildActivity(MDUpsellTemplateActivity.class, next((Activity) deals.getContext())).setup().get();
        ViewPager2 pager = designer.findViewById(ResourceIds.id.pager);
        // Template pages load asynchronously; the first page's choose button is tapped only once
        // the adapter has items.
        BackendRule.await(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
        ((RecyclerView) pager.getChildAt(0)).getChildAt(0).findViewById(ResourceIds.id.choose_button).performClick();
        AddressScreens.idle();
        designer.findViewById(ResourceIds.id.add_photo_button).performClick();
        // The photo picker is answered directly with one picked path instead of being run.
        shadowOf(designer).receiveResult(shadowOf(designer).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(SelectPhotoActivity.EXTRA_PICKED_PATHS, new ArrayList<>(Collections.singletonList("/sdcard/photo.jpg"))));
        AddressScreens.idle();
        designer.getActionButton().performClick();
        Intent step = next(home); // the latest: the address screen
        // Empties home's queue so later next(home) calls see only starts made after this point.
        while (next(home) != null) {
            // the photo picker, and what opened before
        }
        return step;
    }

    private static ViewGroup addressRows(ShippingAddressActivity step) throws Exception {
        // The list fragment replaces whatever the container first holds. Its first child's first
        // child is the view whose rows are the kept addresses, followed by "Add a new address".
        BackendRule.await(() -> step.getSupportFragmentManager().findFragmentById(R.id.address_container) instanceof com.jallator.shippingaddress.view.fragment.AddressListFragment);
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) step.findViewById(R.id.address_container)).getChildAt(0)).getChildAt(0);
        BackendRule.await(() -> rows.getChildCount() > 0);
        return rows;
    }

    /**
     * An Indian and a Swedish user each add a new address at the mug's address step: it reaches
     * the cart as the build's own country, and the next mug's address step offers it again.
     */
    @Test
    public void aNewAddressAddedAtTheMugsAddressStepIsTheBuildsOwnAndOfferedOnTheNextOrder() throws Exception {
        // Each row holds country code, first name, last name, street, city and postcode.
        String[][] users = {{"IN", "Asha", "Rao", "12 MG Road", "Bengaluru", "560001"}, {"SE", "Elin", "Berg", "Storgatan 5", "Uppsala", "753 20"}};
        for (String[] user : users) {
            endTheDeal();
            // Starts the app built for that country, e.g. "IN" gives CountryCode COUNTRY_IN.
            StartActivity start = AddressScreens.startApp(CountryCode.valueOf("COUNTRY_" + user[0]));
            ShippingAddressActivity step = Robolectric.buildActivity(ShippingAddressActivity.class, designAMugUpToItsAddressStep(start)).setup().get();
            ViewGroup rows = addressRows(step);
            rows.getChildAt(rows.getChildCount() - 1).performClick(); // "Add a new address"
            AddressScreens.idle();
            AddressScreens.type(step.findViewById(R.id.firstNameField), user[1]);
            AddressScreens.type(step.findViewById(R.id.lastNameField), user[2]);
            AddressScreens.type(step.findViewById(R.id.address1Field), user[3]);
            AddressScreens.type(step.findViewById(R.id.cityField), user[4]);
            AddressScreens.type(step.findViewById(R.id.postcode), user[5]);
            ((android.widget.Spinner) step.findViewById(R.id.referralSpinner)).setSelection(1);
            // Only the Indian form is given a state here, "KA".
            if (user[0].equals("IN")) {
                AddressScreens.pickState(step, "KA");
            }
            step.findViewById(R.id.nextButton).performClick();
            AddressScreens.idle();
            BackendRule.await(() -> Cart.getInstance().getShippingAddress() != null);
            // The cart's address carries the country of the build the app was started with.
            assertEquals(user[0], Cart.getInstance().getShippingAddress().country);

            endTheDeal(); // the order is done; the next mug's address step
            // With the carts reset, a second mug's address step lists the new address first. Its
            // text begins with name, street and city on separate lines, e.g. "Asha Rao\n12 MG
            // Road\nBengaluru".
            rows = addressRows(Robolectric.buildActivity(ShippingAddressActivity.class, designAMugUpToItsAddressStep(start)).setup().get());
            assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith(user[1] + " " + user[2] + "\n" + user[3] + "\n" + user[4]));
        }
    }

    /** After a mug is paid and its confirmation done, the next mug is paid and confirmed alone. */
    @Test
    public void aMugIsDesignedAndPaidForWhatItsPaymentStepShowsAndTheNextMugAlone() throws Exception {
        // The second round runs without a reset, so it shows that the first order leaves nothing
        // in the second's items or total.
        for (int mug = 0; mug < 2; mug++) {
            UpsellPaymentActivity step = designAMug(home, address);
            assertEquals("Photo Mug", ((TextView) step.findViewById(R.id.upsell_payment_items)).getText().toString());
            assertEquals("Total: £12.00", ((TextView) step.findViewById(R.id.upsell_payment_total)).getText().toString());
            step.findViewById(R.id.upsell_payment_pay).performClick();
            // The pay tap starts the card payment screen asynchronously.
            BackendRule.await(() -> shadowOf(step).peekNextStartedActivity() != null);
            Activity confirmation = payAndConfirm(next(step), "£12.00");
            // one page, this order's alone: Done, back home
            assertEquals("Done", shadowOf(confirmation).getOptionsMenu().findItem(R.id.navigate_next).getTitle().toString());
            // A RoboMenuItem with navigate_next stands in for tapping Done.
            confirmation.onOptionsItemSelected(new RoboMenuItem(R.id.navigate_next));
            assertEquals(StartActivity.class.getName(), next(confirmation).getComponent().getClassName());
        }
    }

    /**
     * The offer's checkout: the kept address is picked, then the deal's cart shows its item and
     * total, and is paid.
     */
    private void checkOut(Activity offer, Class<? extends Activity> cartScreen, String item, String total, String paid) throws Exception {
        offer.findViewById(R.id.offer_checkout).performClick();
        // Drains the address screen the checkout starts, since the address is handed over directly
        // below.
        while (next(home) != null) {
            // the address screen
        }
        AddressFlow.onAddressGot(home.getClass().toString(), address);

        // The deal's own cart screen is the next start from home once the address is given.
        Activity cart = Robolectric.buildActivity(cartScreen, next(home)).setup().get();
        AddressScreens.idle();
        assertEquals(item, ((TextView) cart.findViewById(R.id.md_cart_item)).getText().toString());
        assertEquals(total, ((TextView) cart.findViewById(R.id.md_cart_total)).getText().toString());
        cart.findViewById(R.id.md_cart_checkout).performClick();
        payAndConfirm(next(cart), paid);
    }

    @Test
    public void twoStampsArePricedByTheStampsPriceTableAndPaidForWhatTheirCartShows() throws Exception {
        // The second row of the deals list is the self-inking stamp.
        openDeals().getChildAt(1).performClick();
        MDSelfInkStampActivity offer = Robolectric.buildActivity(MDSelfInkStampActivity.class, next(home)).setup().get();
        // The offer's price comes from the server, so the quantity is set only once it shows.
        BackendRule.await(() -> ((TextView) offer.findViewById(R.id.offer_price)).getText().toString().equals("£14.99 each"));
        ((EditText) offer.findViewById(R.id.offer_quantity)).setText("2");
        // Two stamps at £14.99 each would come to £29.98, but the cart shows £26.99 because the
        // price table, not the unit price, sets the total.
        checkOut(offer, FPSelfInkShoppingCartActivity.class, "2 self-inking stamps", "Total: £26.99", "£26.99");
    }

    @Test
    public void twelveHolidayCardsArePricedByTheirDealAfterAMugWasOfferedAndPaidForWhatTheirCartShows() throws Exception {
        MDCardCacheManager.getInstance().setPCUShown(false);
        RecyclerView deals = openDeals();
        // The mug row is tapped before the holiday cards row; its designer start is drained from
        // the list's queue so the cards' intro can be taken from home.
        deals.getChildAt(0).performClick();
        deals.getChildAt(2).performClick();
        while (next((Activity) deals.getContext()) != null) {
            // the mug's designer
        }
        // The intro screen comes before the holiday card offer and is started from home.
        Activity intro = Robolectric.buildActivity(FPFullScreenImageActivity.class, next(home)).setup().get();
        assertEquals("Holiday Cards\nYour photo on 5x7 cards", ((TextView) intro.findViewById(R.id.full_screen_text)).getText().toString());
        intro.findViewById(R.id.full_screen_continue).performClick();
        Activity offer = Robolectric.buildActivity(MDHolidayCardActivity.class, next(intro)).setup().get();
        assertEquals("£1.25 each", ((TextView) offer.findViewById(R.id.offer_price)).getText().toString());
        ((EditText) offer.findViewById(R.id.offer_quantity)).setText("12");
        // 12 cards at £1.25 each gives £15.00, the total the cart must show and the amount
        // charged.
        checkOut(offer, FPHolidayCardShoppingCartActivity.class, "12 holiday cards", "Total: £15.00", "£15.00");
    }
}
