package com.jallator.shippingaddress.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.backend.BackendRule;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.jallator.shippingaddress.ShippingAddressSdk;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.fpnl.R;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aNewUsCustomerMendsAShortZipAndTheVerifiedAddressReachesTheCart() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_US, true, false, "[]");
        AddressScreens screens = new AddressScreens();
        ShippingAddressSdk.getInstance().startNewAddress(screens.caller, false, screens.callback);
        ShippingAddressActivity activity = screens.open(screens.startedIntent());
        AddressScreens.idle();

        assertEquals("Ann", ((com.jallator.shippingaddress.view.addressview.AddressEditView) activity.findViewById(R.id.firstName)).getData());
        // screen readers hear that Save is a button
        assertEquals("Save button", org.robolectric.Shadows.shadowOf(activity).getOptionsMenu().getItem(0).getContentDescription());
        AddressScreens.type(activity.findViewById(R.id.addressLine1), "100 Main St");
        AddressScreens.type(activity.findViewById(R.id.city), "Springfield");
        ((com.jallator.shippingaddress.view.addressview.StateSpinner) activity.findViewById(R.id.stateSpinner)).setSelection(1);
        AddressScreens.type(activity.findViewById(R.id.postcode), "6270");
        activity.findViewById(R.id.submitButton).performClick();
        AddressScreens.idle();

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.requiredFieldsTitle), AddressScreens.title(alert));
        alert.dismiss();

        AddressScreens.type(activity.findViewById(R.id.postcode), "62701");
        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());

        ShippingAddress shipped = screens.got.get(0);
        assertEquals("a1", shipped.id);
        assertEquals("100 Main St", shipped.address1);
        Map<String, String> sent = backend.server.received("api/customer.update_address").get(0);
        assertEquals("62701", sent.get("zip"));
        assertEquals("IL", sent.get("state"));
        AddressScreens.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongZipGetsTheSuggestedOneWhenTheCustomerPicksTheSuggestion() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_US, true, false, "[]");
        AddressScreens screens = new AddressScreens();
        ShippingAddressSdk.getInstance().startNewAddress(screens.caller, false, screens.callback);
        ShippingAddressActivity activity = screens.open(screens.startedIntent());
        AddressScreens.idle();

        screens.typeUsAddress(activity, "100 Main St", "Springfield", 1, "62702");
        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> activity.findViewById(R.id.saveSmartButton) != null);

        assertEquals("100 Main St\nSpringfield, IL 62702", ((TextView) activity.findViewById(R.id.originAddress)).getText().toString());
        activity.findViewById(R.id.saveSmartButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());
        assertEquals("62701", screens.got.get(0).zipCode);
        assertEquals("62701", backend.server.received("api/customer.update_address").get(0).get("zip"));
    }

    @Test
    public void anUnknownStreetOpensTheVerifyPageWhereTheCustomerMendsIt() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_US, true, false, "[]");
        AddressScreens screens = new AddressScreens();
        ShippingAddressSdk.getInstance().startNewAddress(screens.caller, false, screens.callback);
        ShippingAddressActivity activity = screens.open(screens.startedIntent());
        AddressScreens.idle();

        screens.typeUsAddress(activity, "1 Nowhere Ln", "Austin", 2, "78799");
        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> activity.findViewById(R.id.errorText) != null);

        assertEquals(activity.getString(R.string.addressNotVerified), ((TextView) activity.findViewById(R.id.errorText)).getText().toString());
        AddressScreens.type(activity.findViewById(R.id.address1), "200 Oak Ave");
        AddressScreens.type(activity.findViewById(R.id.postcode), "78701");
        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> !screens.got.isEmpty());
        assertEquals("200 Oak Ave", screens.got.get(0).address1);
        assertEquals("TX", screens.got.get(0).state);
    }

    @Test
    public void anAddressAtACorrectionalFacilityAsksTheCustomerToStartOver() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_US, true, false, "[]");
        ShippingAddressSdk.getInstance().setCorrectionalFacilityData(new JSONObject("{facilities:[{address1:'200 Oak Ave',zip:'78701'}]}"));
        AddressScreens screens = new AddressScreens();
        ShippingAddressSdk.getInstance().startNewAddress(screens.caller, false, screens.prisonCheckingCallback);
        ShippingAddressActivity activity = screens.open(screens.startedIntent());
        AddressScreens.idle();

        screens.typeUsAddress(activity, "200 Oak Ave", "Austin", 2, "78701");
        activity.findViewById(R.id.submitButton).performClick();
        BackendRule.await(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.startOverTitle), AddressScreens.title(prompt));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AddressScreens.idle();
        assertEquals(java.util.List.of("start over"), screens.heard);
        assertTrue(screens.got.isEmpty());
    }
}
