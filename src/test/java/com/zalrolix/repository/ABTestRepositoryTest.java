/*
 * Checks the A/B test stores. FPABTestRepository reads variations from a JSON object keyed by
 * experiment name, each entry holding an ab_result, and treats a missing experiment as baseline
 * "A". ABTestCache keeps checkout results and mirrors each one as a Firebase user property with an
 * "ab_" prefix. RealRollResultABTestManager keeps the first result recorded for each experiment.
 * clear resets the repository values and its ready flag after every test.
 */
package com.zalrolix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ABTestRepositoryTest {

    @After
    public void clear() {
        FPABTestRepository.clearABValues();
        FPABTestRepository.setIsReady(false);
    }

    @Test
    public void variationsComeFromTheStoredResultsWithABaselineDefault() throws Exception {
        // Stored shape: experiment name mapped to an object holding experiment_name and ab_result.
        FPABTestRepository.setABTestJsonObject(new JSONObject()
                .put("frame2_list_type", new JSONObject().put("experiment_name", "frame2_list_type").put("ab_result", "B")));

        assertTrue(FPABTestRepository.isVariationB("frame2_list_type"));
        assertFalse(FPABTestRepository.isVariationBaseline("frame2_list_type"));
        // app_tray is absent: the default getter gives "A" and counts as baseline, while the
        // getter without a default gives null and hasExperiment is false.
        assertEquals("A", FPABTestRepository.getVariationValue("app_tray"));
        assertTrue(FPABTestRepository.isVariationBaseline("app_tray"));
        assertNull(FPABTestRepository.getVariationValueWithoutDefaultValue("app_tray"));
        assertFalse(FPABTestRepository.hasExperiment("app_tray"));
    }

    @Test
    public void checkoutResultsAreKeptAndMirroredAsFirebaseUserProperties() throws Exception {
        com.alnoro.jallator.info.ABTestCache.setABTestJsonObject(new JSONObject()
                .put("frame2_shipping_exp", new JSONObject().put("experiment_name", "frame2_shipping_exp").put("ab_result", "C")));

        assertEquals("C", com.alnoro.jallator.info.ABTestCache.getABTestModel("frame2_shipping_exp").getAbResult());
        assertNull(com.alnoro.jallator.info.ABTestCache.getABTestModel("app_tray"));
        // The Firebase property key is the experiment name with "ab_" in front.
        assertEquals("C", com.google.firebase.analytics.FirebaseAnalytics
                .getInstance(org.robolectric.RuntimeEnvironment.getApplication()).userProperties.get("ab_frame2_shipping_exp"));
    }

    @Test
    public void theFirstRealRollResultOfAnExperimentIsKept() throws Exception {
        RealRollResultABTestManager realRoll = RealRollResultABTestManager.getInstance();
        // With the ready flag not set by this test, the recorded result is "default_A".
        realRoll.setRealRollResultIfNotHas("frame_price");
        assertEquals("default_A", realRoll.getRealRollResultByABKey("frame_price"));

        // Cleared so the next record starts fresh, and ready is set so stored results are used.
        realRoll.clearSaveRealRollResult();
        FPABTestRepository.setIsReady(true);
        FPABTestRepository.setABTestJsonObject(new JSONObject()
                .put("frame_price", new JSONObject().put("ab_result", "C")));
        // "C" is recorded first; the later call with "D" stored leaves it unchanged, because a
        // result already exists.
        realRoll.setRealRollResultIfNotHas("frame_price");
        FPABTestRepository.setABTestJsonObject(new JSONObject()
                .put("frame_price", new JSONObject().put("ab_result", "D")));
        realRoll.setRealRollResultIfNotHas("frame_price");

        assertEquals("C", realRoll.getRealRollResultByABKey("frame_price"));
        // An experiment that was never recorded reads back as null.
        assertNull(realRoll.getRealRollResultByABKey("mug_price"));
    }
}
