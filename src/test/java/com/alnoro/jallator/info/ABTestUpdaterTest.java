/*
 * Checks the A/B test update path. ConfigLoader's "ab" load fetches results from the local
 * backend, and ABTestUpdater stores them in FPABTestRepository and mirrors them as "ab_"-prefixed
 * Firebase user properties. It also broadcasts action_show_mcrib locally and, for variant B of the
 * before-checkout deals, requests mydeals/list. The second test drives the updater's success and
 * failure callbacks directly to show when a failure reverts the results to their baselines.
 */
package com.alnoro.jallator.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.AppSessionController;
import com.alnoro.jallator.utilities.networking.ConfigLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.repository.MyDealsRepository;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ABTestUpdaterTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @org.junit.Before
    @After
    public void reset() {
        // The repository and the updater keep static state, so it is cleared before and after each
        // test; otherwise results and the first-update flag would leak into the next test.
        FPABTestRepository.clearABValues();
        FPABTestRepository.setABTestJsonObject(null);
        FPABTestRepository.setIsReady(false);
        ABTestUpdater.isFirstUpdate = true;
        ABTestUpdater.hasFailedUpdate = false;
    }

    @Test
    public void theServersResultsAreStoredMirroredAndAnnouncedAndTheBcDealsFetched() throws Exception {
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("action_show_mcrib"));

        ConfigLoader.getInstance().loadConfigs(true, true, Collections.singletonList("ab"), null);
        // The flag is set while the request is out and is cleared once the results are stored.
        assertTrue(AppSessionController.isUpdatingABTest);
        BackendRule.await(FPABTestRepository::isReady);

        assertFalse(AppSessionController.isUpdatingABTest);
        assertTrue(FPABTestRepository.isVariationB("my_deals_bc_v3_experiment"));
        assertEquals("B", FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).userProperties.get("ab_my_deals_bc_v3_experiment"));
        BackendRule.await(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("action_show_mcrib"), heard);
        // variant B of the before-checkout deals with none cached: they are fetched
        BackendRule.await(() -> MyDealsRepository.getInstance().loadMyDealsBCInfo() != null);
        assertEquals(1, backend.server.received("mydeals/list").size());
    }

    @Test
    public void onlyAFailedFirstUpdateFallsBackToTheDefaults() throws Exception {
        JSONObject results = new JSONObject().put("ab_test", new JSONObject()
                .put("app_tray", new JSONObject().put("experiment_name", "app_tray").put("ab_result", "C")));
        // After a successful update, a later failure changes nothing: app_tray stays C.
        ABTestUpdater.onUpdateSuccess(results);
        ABTestUpdater.onUpdateFailed();
        assertTrue(FPABTestRepository.isVariationC("app_tray"));

        reset();
        // A failure on the first update sets hasFailedUpdate. With that flag set, a later failure
        // reverts app_tray to its baseline even after the C result was stored.
        ABTestUpdater.onUpdateFailed();
        assertTrue(ABTestUpdater.hasFailedUpdate);
        ABTestUpdater.onUpdateSuccess(results);
        ABTestUpdater.onUpdateFailed();
        assertTrue(FPABTestRepository.isVariationBaseline("app_tray"));
    }
}
