/*
 * Reads each product manager's campaign state from the A/B values put into FPABTestRepository as
 * JSON. A value of "B" turns the mask campaign on, "A" leaves the dreamy campaign off, and a "B"
 * shamrock entry with a deeplink makes the mug manager's parameter enabled and available.
 * finishFlow and reset move the mask manager off and back on while the A/B values stay the same.
 * Cleanup clears the A/B values and resets every manager singleton, so each test begins with no
 * experiment.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.MaskManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.MugProductManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A product's Mc campaign flow, as the checkout and the upsell screens ask about it: on while the
 * backend puts the user in a campaign variation, off once finished, afresh after a reset.
 */
@RunWith(RobolectricTestRunner.class)
public class McCampaignFlowTest {

    @After
    public void clear() {
        // A/B values are cleared before the managers reset, so no manager rebuilds its state from
        // the old experiment.
        FPABTestRepository.clearABValues();
        MaskManager.getInstance().reset();
        McDreamyManager.getInstance().reset();
        MugProductManager.getInstance().reset();
    }

    @Test
    public void campaignFlowRunsUntilFinished() throws Exception {
        // Three experiments: mcmask_2107 on variation B, mcdreamy_1909 on A, and shamrock_exp_1903
        // on B with a deeplink URL.
        FPABTestRepository.setABTestJsonObject(new JSONObject(
                "{\"mcmask_2107\":{\"experiment_name\":\"mcmask_2107\",\"ab_result\":\"B\"},"
                        + "\"mcdreamy_1909\":{\"experiment_name\":\"mcdreamy_1909\",\"ab_result\":\"A\"},"
                        + "\"shamrock_exp_1903\":{\"experiment_name\":\"shamrock_exp_1903\",\"ab_result\":\"B\","
                        + "\"deeplink_url\":\"app://mug\"}}"));

        assertTrue(MaskManager.getInstance().isActive());
        // finishFlow switches the campaign off even though the A/B value still says B.
        MaskManager.getInstance().finishFlow();
        assertFalse(MaskManager.getInstance().isActive());
        // reset reads the unchanged A/B value again, so the campaign comes back on.
        MaskManager.getInstance().reset();
        assertTrue(MaskManager.getInstance().isActive());

        // The baseline variation leaves the campaign off.
        assertFalse(McDreamyManager.getInstance().isActive());
        assertFalse(McDreamyManager.getInstance().isMcDreamyEnabled());

        // The shamrock entry in variation B, with its deeplink, leaves the mug manager's parameter
        // both enabled and available.
        assertTrue(MugProductManager.getInstance().getShamrockParam().isEnabled());
        assertTrue(MugProductManager.getInstance().getShamrockParam().isAvailable());
    }

    @Test
    public void noCampaignWithoutExperiment() {
        // With no A/B values at all, the mask manager has no parameter and stays inactive.
        assertNull(MaskManager.getInstance().getParam());
        assertFalse(MaskManager.getInstance().isActive());
    }
}
