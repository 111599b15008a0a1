/*
 * AddressFlow routes address events to callbacks registered under a screen name. This test
 * registers one callback for "CartActivity" and records what it hears. Events sent for another
 * screen name, and events sent after release, must not reach it, so only two entries survive.
 * isNeedPrisonVerify also depends on the global country.
 */
package com.jallator.shippingaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.jallator.shippingaddress.entity.ShippingAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressFlowTest {

    /**
     * Each callback method appends one marker, so the final list shows both which events arrived
     * and their order.
     */
    private final List<String> heard = new ArrayList<>();

    private final AddressCallback cart = new AddressCallback() {
        @Override
        public void onAddressGot(ShippingAddress address) {
            heard.add("got " + address.id);
        }

        @Override
        public void onCancelAddressSelect(ShippingAddress address) {
            heard.add("cancelled");
        }

        @Override
        public VerifyCallback getVerifyCallback() {
            return new VerifyCallback() {
                @Override
                public void onNewAddress() {
                    heard.add("new address");
                }

                @Override
                public void onStartOver() {
                    heard.add("start over");
                }
            };
        }
    };

    @Test
    public void theChosenAddressReachesTheScreenThatAskedForItUntilItIsReleased() {
        ShippingAddress address = ShippingAddress.obtain();
        address.id = "a1";
        AddressFlow.setCallback("CartActivity", cart);

        AddressFlow.onAddressGot("CartActivity", address);
        // No callback is registered for "OtherActivity", so this second delivery adds nothing to
        // heard.
        AddressFlow.onAddressGot("OtherActivity", address);
        AddressFlow.clickStartOver("CartActivity");
        // The same screen answers true under the default country and false once the country is
        // switched to UK.
        assertTrue(AddressFlow.isNeedPrisonVerify("CartActivity"));
        ActivityNames.setCountry(CountryCode.COUNTRY_UK);
        assertFalse(AddressFlow.isNeedPrisonVerify("CartActivity"));

        AddressFlow.release("CartActivity");
        // After release the cart's callback is gone, so this cancellation is dropped and
        // "cancelled" never appears.
        AddressFlow.onCancelAddressSelect("CartActivity", address);
        assertEquals(List.of("got a1", "start over"), heard);
    }
}
