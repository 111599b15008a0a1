/*
 * Checks that a US shipping address submitted through the address book is validated by the
 * backend's address validation endpoint before the flow continues. An address the check would
 * change sends the user back to ShippingAddressActivity, and one it accepts goes on to
 * ShoppingCartActivity.
 */
package com.alnoro.jallator.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressScreens;
import com.jallator.shippingaddress.view.ShippingAddressActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressFlowTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final AddressScreens screens = new AddressScreens();

    private Intent submit(String street, String city, String state, String zip) throws Exception {
        ShippingAddress address = ShippingAddress.obtain();
        address.address1 = street;
        address.city = city;
        address.state = state;
        address.zipCode = zip;
        UserSession.getAddressBook().submitShippingAddress(screens.caller, address, false);
        // The check goes through the backend, so the helper waits until an activity start is
        // recorded for the caller and then returns that intent.
        BackendRule.await(() -> shadowOf(screens.caller).peekNextStartedActivity() != null);
        return shadowOf(screens.caller).getNextStartedActivity();
    }

    @Test
    public void aUsAddressIsCheckedBeforeTheCartAndOneTheCheckWouldChangeGoesBackToTheAddresses() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_US, true, false, "[]");
        UserSession.updateDirectly(new org.json.JSONObject().put("email", "ann@example.com"));

        assertEquals(ShippingAddressActivity.class.getName(), submit("200 Oak Ave", "Dallas", "TX", "78701").getComponent().getClassName());
        assertEquals(ShoppingCartActivity.class.getName(), submit("100 Main St", "Springfield", "IL", "62701").getComponent().getClassName());
        // Index 1 is the second validation request, for the Springfield address, so both
        // submissions went through the check.
        assertEquals("Springfield", backend.server.received("api/customer.smartystreets_addr_validate").get(1).get("city"));
    }
}
