package com.jallator.shippingaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.alnoro.backend.BackendRule;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;
import com.jallator.shippingaddress.view.AddressScreens;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.fpnl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class ShippingAddressSdkTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theScreensStayShutUntilTheModuleIsConfigured() {
        AddressScreens screens = new AddressScreens();
        ShippingAddressSdk.getInstance().reset();

        ShippingAddressSdk.getInstance().startAddressManagement(screens.caller, screens.callback);

        assertEquals("please set ShippingAddressConfiguration", ShadowToast.getTextOfLatestToast());
        assertNull(screens.startedIntent());
    }

    @Test
    public void aKeptAddressIsListedAndTappingItShipsToIt() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_UK, false, false, "[]");
        ShippingAddress home = ShippingAddress.obtain();
        home.firstName = "Ann";
        home.lastName = "Lee";
        home.address1 = "1 Palace Road";
        home.city = "London";
        home.zipCode = "SW1A 1AA";
        AddressManager.getInstance().saveAddress(home, null);
        BackendRule.await(() -> ShippingAddressSdk.getInstance().hasAddress("ann@example.com"));
        ShippingAddressSdk.getInstance().setOutsideSelectAddressId(home.id);
        assertEquals("1 Palace Road", ShippingAddressSdk.getInstance().getSelectedAddress("ann@example.com ").address1);

        AddressScreens screens = new AddressScreens();
        ShippingAddressSdk.getInstance().startAddressManagement(screens.caller, screens.callback);
        ShippingAddressActivity activity = screens.open(screens.startedIntent());
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.address_container)).getChildAt(0);
        BackendRule.await(() -> ((ViewGroup) list.getChildAt(0)).getChildCount() == 2);

        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        AddressScreens.idle();
        assertEquals(home.id, screens.got.get(0).id);
        assertTrue(activity.isFinishing());
    }
}
