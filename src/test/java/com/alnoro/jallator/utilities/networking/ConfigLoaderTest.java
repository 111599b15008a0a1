/*
 * Starts the address module for the current country and checks the first config/merge request it
 * sends to the fake backend. It then checks what the reply sets up: the A/B variation, dynamic
 * product step configs, shipping days in Price, the referral list and the launch of the address
 * screen.
 */
package com.alnoro.jallator.utilities.networking;

import static org.junit.Assert.assertEquals;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.info.Price;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.jallator.shippingaddress.ShippingAddressSdk;
import com.jallator.shippingaddress.view.AddressScreens;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theHomeScreensConfigLoadSetsUpTheClientSettingsTheDesignsAndTheAddressModuleForTheSignedInUser() throws Exception {
        AddressScreens screens = new AddressScreens();
        // startApp sets off the config load, and the request is read back from the fake server's
        // record.
        AddressScreens.startApp(ActivityNames.getCountry());
        java.util.Map<String, String> asked = backend.server.received("config/merge").get(0);
        // The requested keys are sent as one comma-separated list, in this order.
        assertEquals("ab,client,address,templates,dynamic_pcu", asked.get("keys"));
        // the client's description and its experiments, and the A/B result the server gives
        assertEquals("1", new org.json.JSONObject(asked.get("client_params")).getString("is_app_enter_foreground"));
        // The check reads a fixed position, index 12, so reordering the experiment list sent to
        // the server breaks it.
        assertEquals("my_deals_bc_v3_experiment", new org.json.JSONArray(asked.get("experiment_names")).getString(12));
        // The variation comes from the fake server's reply and is kept in the A/B repository.
        assertEquals("B", com.zalrolix.repository.FPABTestRepository.getVariationValue("my_deals_bc_v3_experiment"));
        // the server's product designs and step configs
        assertEquals("Add to order", DynamicTemplateManager.getInstance().getStepConfigs().get("frames").get("designer").ctaButtonStyle.text);
        // the server's client settings
        assertEquals(4, Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayStdMin));
        assertEquals(3, Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayExpMax));

        // the server's known-from list
        ShippingAddressSdk.getInstance().applyReferral("0", "radio+ad");
        assertEquals("3", ShippingAddressSdk.getInstance().getReferral());

        // AddressScreens records the intent the SDK starts, so its target class can be checked.
        ShippingAddressSdk.getInstance().startAddressManagement(screens.caller, screens.callback);
        assertEquals(ShippingAddressActivity.class.getName(), screens.startedIntent().getComponent().getClassName());
    }
}
