/*
 * Drives the shipping-address module end to end through a local backend: addresses are saved via
 * AddressManager, the holiday-card cart is opened, and the test walks into the address list and
 * editor. Before each test, setup configures a UK build and writes login preferences. kept() saves
 * an address through the server and waits until it can be read locally by its server id.
 * openTheListFrom needs the cart that openTheCartOn returns, because the list is opened from the
 * cart's address cell; it also stores the opened list in the addresses field for later checks. The
 * first test resets the SDK to show that nothing starts without configuration.
 */
package com.jallator.shippingaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardShoppingCartActivity;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;
import com.jallator.shippingaddress.view.AddressScreens;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ShippingAddressSdkTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theScreensStayShutUntilTheModuleIsConfigured() {
        AddressScreens screens = new AddressScreens();
        // @Before has already configured the module, so it is reset here to leave this test
        // unconfigured.
        ShippingAddressSdk.getInstance().reset();

        ShippingAddressSdk.getInstance().startAddressManagement(screens.caller, screens.callback);

        // An unconfigured start shows this toast and launches no activity.
        assertEquals("please set ShippingAddressConfiguration", ShadowToast.getTextOfLatestToast());
        assertNull(screens.startedIntent());
    }

    /**
     * saveAddress with a null callback completes asynchronously. The wait ends only once the
     * address has an id and AddressManager can find it by that id, so callers can use the id at
     * once.
     */
    private static ShippingAddress kept(String street) throws Exception {
        ShippingAddress address = ShippingAddress.obtain();
        address.address1 = street;
        AddressManager.getInstance().saveAddress(address, null);
        BackendRule.await(() -> address.id != null && AddressManager.getInstance().getAddressById(address.id) != null);
        return address;
    }

    /**
     * Set by the latest openTheListFrom; the tests read its fields and check whether it is
     * finishing.
     */
    private ShippingAddressActivity addresses;

    @Before
    public void aReturningUkCustomer() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_UK, false, false, "[]");
        // commit() writes synchronously, so the email and order number are stored before any
        // screen reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref_autologin", 0).edit()
                .putString("email", "ann@example.com").putString("last_order_no", "FP1").commit();
    }

    /**
     * The holiday-card cart, on the kept address chosen outside the list.
     */
    private static ActivityController<FPHolidayCardShoppingCartActivity> openTheCartOn(ShippingAddress chosen) {
        // The cart's own stored address is cleared, so the address it shows has to come from this
        // outside selection.
        ShippingAddressSdk.getInstance().setOutsideSelectAddressId(chosen.id);
        MDHolidayCardCart.getInstance().putShippingAddress(null);
        MDHolidayCardCart.getInstance().setCards(10, 1.5);
        ActivityController<FPHolidayCardShoppingCartActivity> cart = Robolectric.buildActivity(FPHolidayCardShoppingCartActivity.class).setup();
        // The test waits for queued work so that the cart's address cell is filled before the
        // controller is returned.
        AddressScreens.idle();
        return cart;
    }

    /**
     * The cart's address cell opens the address list: the rows of the kept addresses, then the new-address button.
     */
    private ViewGroup openTheListFrom(ActivityController<FPHolidayCardShoppingCartActivity> cart, int rowCount) throws Exception {
        cart.get().findViewById(R.id.md_cart_address).performClick();
        addresses = new AddressScreens().open(shadowOf(cart.get()).getNextStartedActivity());
        // The row container sits two levels under address_container. It holds one row per kept
        // address plus the new-address button, so rowCount is the number of addresses plus one:
        // two kept addresses give 3, and one gives 2.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) addresses.findViewById(R.id.address_container)).getChildAt(0)).getChildAt(0);
        BackendRule.await(() -> rows.getChildCount() == rowCount);
        return rows;
    }

    @Test
    public void theHolidayCardCartShowsTheChosenKeptAddressUntilTheCustomerPicksAnotherFromTheList() throws Exception {
        ShippingAddress home = kept("1 Palace Road");
        ShippingAddress office = kept("9 Office Park");
        ActivityController<FPHolidayCardShoppingCartActivity> cart = openTheCartOn(office);
        TextView shown = cart.get().findViewById(R.id.md_cart_address);
        assertTrue(shown.getText().toString().contains("9 Office Park"));

        ViewGroup rows = openTheListFrom(cart, 3);
        // The rows are scanned by text, so the match does not depend on the order in which the
        // list sorts the addresses.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().contains("1 Palace Road")) {
                rows.getChildAt(i).performClick();
            }
        }
        AddressScreens.idle();
        assertTrue(addresses.isFinishing());
        // The cell is re-checked only after a pause and resume cycle, which is when the cart is
        // expected to show the newly picked address.
        cart.pause().resume();
        assertTrue(shown.getText().toString().contains("1 Palace Road"));
        assertEquals(home.id, MDHolidayCardCart.getInstance().getAddressObj(ShippingAddress.class).id);
    }

    @Test
    public void aKeptAddressLongPressedInTheListIsEditedAndReachesTheCartUnderItsOwnId() throws Exception {
        ShippingAddress office = kept("9 Office Park");
        ViewGroup rows = openTheListFrom(openTheCartOn(office), 2);
        // The only kept address, the office, is the first row; a long press opens it in the editor
        // instead of choosing it.
        rows.getChildAt(0).performLongClick();
        AddressScreens.idle();
        AddressScreens.type(addresses.findViewById(R.id.firstNameField), "Ann");
        AddressScreens.type(addresses.findViewById(R.id.lastNameField), "Lee");
        AddressScreens.type(addresses.findViewById(R.id.address1Field), "10 Office Park");
        AddressScreens.type(addresses.findViewById(R.id.cityField), "London");
        AddressScreens.type(addresses.findViewById(R.id.countyField), "Greater London");
        AddressScreens.type(addresses.findViewById(R.id.postcode), "SW1A 1AA");
        addresses.findViewById(R.id.nextButton).performClick();
        BackendRule.await(addresses::isFinishing);

        // Index 1 is used because the first update_address request came from kept() saving the
        // office. The edit must reuse that id rather than create a new address.
        assertEquals(office.id, backend.server.received("api/customer.update_address").get(1).get("id"));
        ShippingAddress inCart = MDHolidayCardCart.getInstance().getAddressObj(ShippingAddress.class);
        assertEquals(office.id, inCart.id);
        assertEquals("10 Office Park", inCart.address1);
    }

    @Test
    public void anAddressKeptOnlyOnThePhoneIsKeptOnceWhenTheServerTakesIt() throws Exception {
        ShippingAddress address = ShippingAddress.obtain();
        address.address1 = "1 Local Rd";
        // saveLocal gives the address an id held only on the device. saveAddress then replaces it
        // with the server's id, and the wait checks that the id changed and that the new one can
        // be found. Afterwards the local id must be gone, so the address is not held twice.
        AddressManager.getInstance().saveLocal(address);
        String localId = address.id;

        AddressManager.getInstance().saveAddress(address, null);
        BackendRule.await(() -> !address.id.equals(localId) && AddressManager.getInstance().getAddressById(address.id) != null);

        assertNull(AddressManager.getInstance().getAddressById(localId));
    }
}
