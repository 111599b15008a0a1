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
}
