/*
 * Walks a customer through the shipping address screen against the fake backend of BackendRule,
 * checking both what the screen shows and what the server received. Most tests configure the
 * module directly with AddressScreens.configure and open the new-address form. Two instead call
 * startApp, so the configuration comes from the backend. Each submit is followed by an idle or a
 * BackendRule.await on a visible result, so the checks run only after the screen has reacted.
 * Delivered addresses are read from screens.got and sent fields from backend.server.received.
 */
package com.jallator.shippingaddress.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.google.android.material.textfield.TextInputLayout;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.fragment.AddressListFragment;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.fpnl.R;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressActivityTest {

    /**
     * Supplies the fake server whose received requests the tests inspect.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aNewUsCustomerMendsAShortZipAndTheVerifiedAddressReachesTheCart() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_US, true, false, "[]");
        AddressScreens screens = new AddressScreens();
        ShippingAddressActivity activity = screens.openNewAddress();

        // The first name is prefilled from the user info that configure gives the module.
        assertEquals("Ann", ((com.jallator.shippingaddress.view.addressview.AddressEditView) activity.findViewById(R.id.firstName)).getData());
        // screen readers hear that Save is a button
        assertEquals("Save button", org.robolectric.Shadows.shadowOf(activity).getOptionsMenu().getItem(0).getContentDescription());
        // A four-digit zip, 6270, is too short, so the first submit stops at the required-fields
        // dialog.
        screens.typeUsAddress(activity, "100 Main St", "Springfield", "IL", "6270");
        activity.findViewById(R.id.submitButton).performClick();
        AddressScreens.idle();

        assertEquals(activity.getString(R.string.requiredFieldsTitle), AddressScreens.alertTitle());

        // With the full zip 62701 the submit goes through; the first update_address request
        // already carries 62701, which shows the short zip was never sent.
        AddressScreens.type(activity.findViewById(R.id.postcode), "62701");
        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());

        ShippingAddress shipped = screens.got.get(0);
        assertEquals("a1", shipped.id);
        assertEquals("100 Main St", shipped.address1);
        Map<String, String> sent = backend.server.received("api/customer.update_address").get(0);
        assertEquals("62701", sent.get("zip"));
        assertEquals("IL", sent.get("state"));
        // Flushed again so the screen's finishing after the address is returned can be seen.
        AddressScreens.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStateIsStillAskedForAfterTheCustomerOpensTheStateListWithoutPickingOne() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_US, true, false, "[]");
        AddressScreens screens = new AddressScreens();
        ShippingAddressActivity activity = screens.openNewAddress();
        // An empty state code matches no row, so pickState leaves the spinner without a chosen
        // state.
        screens.typeUsAddress(activity, "100 Main St", "Springfield", "", "62701");
        // Opening the state list without picking a row must not count as choosing a state.
        activity.findViewById(R.id.stateSpinner).performClick();
        AddressScreens.idle();
        activity.findViewById(R.id.submitButton).performClick();
        AddressScreens.idle();
        assertEquals(activity.getString(R.string.requiredFieldsTitle), AddressScreens.alertTitle());
        // The blocked submit sends nothing to the server.
        assertTrue(backend.server.received("api/customer.update_address").isEmpty());
    }

    @Test
    public void aWrongZipGetsTheSuggestedOneWhenTheCustomerPicksTheSuggestion() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_US, true, false, "[]");
        AddressScreens screens = new AddressScreens();
        ShippingAddressActivity activity = screens.openNewAddress();

        // 62702 is not the zip the verify step expects, so the screen offers a suggestion instead
        // of saving.
        screens.typeUsAddress(activity, "100 Main St", "Springfield", "IL", "62702");
        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> activity.findViewById(R.id.saveSmartButton) != null);

        // The typed address is echoed as the street on one line, then city, state code and zip on
        // the next.
        assertEquals("100 Main St\nSpringfield, IL 62702", ((TextView) activity.findViewById(R.id.originAddress)).getText().toString());
        // Choosing the suggestion saves the corrected zip 62701, both in the returned address and
        // in the update request.
        activity.findViewById(R.id.saveSmartButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());
        assertEquals("62701", screens.got.get(0).zipCode);
        assertEquals("62701", backend.server.received("api/customer.update_address").get(0).get("zip"));
    }

    @Test
    public void aZipOfAnotherStateIsMarkedOnTheVerifyPageWhereTheCustomerMendsIt() throws Exception {
        // Here the address settings come from the backend through the start screen rather than
        // from configure.
        AddressScreens.startApp(CountryCode.COUNTRY_US);
        AddressScreens screens = new AddressScreens();
        ShippingAddressActivity activity = screens.openNewAddress();

        // 71602 is a zip of another state than IL, so verification fails on the zip alone; a
        // referral row is also chosen before the submit.
        screens.typeUsAddress(activity, "27 Larkspur Way", "Peoria", "IL", "71602");
        ((android.widget.Spinner) activity.findViewById(R.id.referralView)).setSelection(1);
        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> activity.findViewById(R.id.errorText) != null);

        assertEquals(activity.getString(R.string.addressNotVerified), ((TextView) activity.findViewById(R.id.errorText)).getText().toString());
        // The zip field is drawn in the marked colour while the street field is not, so only the
        // failing field stands out.
        int marked = activity.getColor(R.color.c);
        assertEquals(marked, ((TextInputLayout) activity.findViewById(R.id.postcode)).getEditText().getCurrentTextColor());
        assertNotEquals(marked, ((TextInputLayout) activity.findViewById(R.id.address1)).getEditText().getCurrentTextColor());
        // Mending the zip to 61602 and submitting again returns the address with the typed street
        // kept.
        AddressScreens.type(activity.findViewById(R.id.postcode), "61602");
        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());
        assertEquals("27 Larkspur Way", screens.got.get(0).address1);
        assertEquals("61602", screens.got.get(0).zipCode);
    }

    @Test
    public void aDealsAddressAtACorrectionalFacilityOffersANewAddressInTheSameScreenOrStartingOver() throws Exception {
        // The app start plus a prepared upsell session put the customer in the deals flow, where
        // choosing a shipping address opens the address screen.
        AddressScreens.startApp(CountryCode.COUNTRY_US);
        UpsellManager.getInstance().prepareSession();
        AddressScreens screens = new AddressScreens();
        // Emptied first so the next started intent is the one that selectShippingAddress fires.
        shadowOf(screens.caller).clearNextStartedActivities();
        UserSession.getAddressBook().selectShippingAddress(screens.caller);
        ShippingAddressActivity activity = screens.open(screens.startedIntent());

        // first "New address": the deal's address list comes back in the same screen; then "Start over": home
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            // Each pass waits for the address list, taps its last row to reach the form, and
            // submits a Texas address that brings up the start-over prompt.
            BackendRule.await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.address_container) instanceof AddressListFragment);
            // The rows sit two levels inside the container's first child.
            ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.address_container)).getChildAt(0)).getChildAt(0);
            BackendRule.await(() -> rows.getChildCount() > 0);
            rows.getChildAt(rows.getChildCount() - 1).performClick();
            AddressScreens.idle();
            AddressScreens.type(activity.findViewById(R.id.firstName), "Ann");
            AddressScreens.type(activity.findViewById(R.id.lastName), "Lee");
            screens.typeUsAddress(activity, "200 Oak Ave", "Austin", "TX", "78701");
            ((android.widget.Spinner) activity.findViewById(R.id.referralView)).setSelection(1);
            activity.findViewById(R.id.submitButton).performClick();
            // The prompt is awaited until it is actually showing, not only created.
            BackendRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.startOverTitle), AddressScreens.title(prompt));
            // Negative is pressed on the first pass and positive on the second, which is why the
            // list is awaited again at the top of the loop.
            prompt.getButton(button).performClick();
            AddressScreens.idle();
        }
        java.util.List<String> started = new java.util.ArrayList<>();
        // Drains every intent the caller started, in order, until startedIntent returns null.
        for (Intent next; (next = screens.startedIntent()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        // Start over led home, the address screen was never started a second time, and no address
        // came back to the callback.
        assertTrue(started.contains(StartActivity.class.getName()));
        assertFalse(started.contains(ShippingAddressActivity.class.getName()));
        assertTrue(screens.got.isEmpty());
        // Clears the upsell singleton so its session does not carry into other tests.
        UpsellManager.getInstance().reset();
    }
}
