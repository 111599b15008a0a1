package com.alnoro.jallator.utilities.networking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.ShippingAddressSdk;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void theHomeScreensConfigLoadSetsUpTheClientSettingsTheDesignsAndTheAddressModuleForTheSignedInUser() throws Exception {
        ShippingAddressSdk.getInstance().reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("pref_autologin", Context.MODE_PRIVATE).edit()
                .putString("email", "ann@example.com").putString("first_name", "Ann").putString("last_name", "Lee").commit();

        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        BackendRule.await(() -> ShippingAddressSdk.getInstance().getConfiguration() != null);
        java.util.Map<String, String> asked = backend.server.received("config/merge").get(0);
        assertEquals("ab,client,address,templates,dynamic_pcu", asked.get("keys"));
        // the client's description and its experiments, and the A/B result the server gives
        assertEquals("1", new org.json.JSONObject(asked.get("client_params")).getString("is_app_enter_foreground"));
        assertEquals("my_deals_bc_v3_experiment", new org.json.JSONArray(asked.get("experiment_names")).getString(12));
        assertEquals("B", com.zalrolix.repository.FPABTestRepository.getVariationValue("my_deals_bc_v3_experiment"));
        // the server's product designs and step configs
        assertEquals("Add to order", DynamicTemplateManager.getInstance().getStepConfigs().get("frames").get("designer").ctaButtonStyle.text);
        // the server's client settings
        assertEquals(4, Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayStdMin));
        assertEquals(3, Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayExpMax));

        // the server's known-from list
        ShippingAddressSdk.getInstance().applyReferral("0", "radio+ad");
        assertEquals("3", ShippingAddressSdk.getInstance().getReferral());

        shadowOf(home).clearNextStartedActivities();
        ShippingAddressSdk.getInstance().startAddressManagement(home, new AddressCallback() {
            @Override
            public void onAddressGot(ShippingAddress shippingAddress) {
            }

            @Override
            public void onCancelAddressSelect(ShippingAddress shippingAddress) {
            }

            @Override
            public com.jallator.shippingaddress.VerifyCallback getVerifyCallback() {
                return null;
            }
        });
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), started.getComponent().getClassName());
    }
}
