package com.alnoro.jallator.info;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.jallator.AppSessionController;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.config.AmplitudeTracker;
import com.alnoro.jallator.config.TrackerHelper;
import com.alnoro.jallator.tools.SelectedPhotos;
import com.alnoro.jallator.workflow.pages.homeAnimator.HomeAnimator;
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.screens.mydeals.upsell.mc.DeeplinkHolder;

import java.util.Iterator;

import org.json.JSONObject;

public class ABTestUpdater {
    /**
     * Static flags shared for the whole process.
     */
    public static boolean isFirstUpdate = true;
    public static boolean hasFailedUpdate = false;

    /**
     * Resets the default AB values, stores the given AB test results and syncs them to user properties
     */
    public static void setABTestJsonObject(JSONObject abTestJsonObject) {
        // Defaults are reset before storing, so experiments absent from the new object fall back
        // to default values.
        FPABTestRepository.initDefaultABValues();
        FPABTestRepository.setABTestJsonObject(abTestJsonObject);
        pushUserProperties(abTestJsonObject);
    }

    /**
     * Sync ABTests to user properties in Firebase ("ab_" prefix) and the analytics tools ("ABTest." prefix)
     */
    private static void pushUserProperties(JSONObject abTestResultObject) {
        if (abTestResultObject == null) return;
        Iterator iterator = abTestResultObject.keys();
        while (iterator.hasNext()){
            String experimentName = (String) iterator.next();
            FPABTestRepository.ABTestModel abTestModel = FPABTestRepository.getABTestModel(experimentName);
            if (abTestModel != null) {
                TrackerHelper.setFireBaseUserProperty("ab_" + abTestModel.getExperimentName(), abTestModel.getAbResult());
                AnalyticsTools.setUserProperty("ABTest." + abTestModel.getExperimentName(), abTestModel.getAbResult());
            }
        }
    }

    /**
     * If the first update fails, the AB Test Table falls back to the default AB values
     */
    public static void onUpdateFailed() {
        // Only a failure on the first update sets hasFailedUpdate, and nothing here clears it.
        // After that, every failure resets the table to defaults. A failure after a successful
        // first update keeps the current table.
        if (isFirstUpdate) {
            hasFailedUpdate = true;
        }
        isFirstUpdate = false;
        AppSessionController.isUpdatingABTest = false;
        if (hasFailedUpdate) {
            setABTestJsonObject(null);
        }
    }

    /**
     * Stores the AB Test Table from the response, marks the repository ready
     * and notifies the home screen to refresh its promotions
     */
    public static void onUpdateSuccess(JSONObject jsonObject) {
        isFirstUpdate = false;

        if (jsonObject != null) {
            // A missing "ab_test" key gives null, which resets the table to defaults.
            JSONObject abTestJsonObject = jsonObject.optJSONObject("ab_test");
            setABTestJsonObject(abTestJsonObject);

            // For MDBcard v3
            if (!FPABTestRepository.isVariationBaseline("my_deals_bc_v3_experiment") && MyDealsRepository.getInstance().loadMyDealsBCInfo() == null) {
                MyDealsRepository.getInstance().getMyDealsListFromService();
            }
            // Amplitude event for Frames list roll
            if (FPABTestRepository.getABTestModel("frame2_list_type") != null) {
                AmplitudeTracker.sendAmplitudeEvent("Frames.AB.Roll");
            }

        } else {
            setABTestJsonObject(null);
        }
        // Marked ready on both paths, and only after the table is stored, so readers see the new
        // values.
        FPABTestRepository.setIsReady(true);
        // the Mc campaign the results carry is the one the home runs (none ends it)
        DeeplinkHolder.getInstance().setActivityModel(FPABTestRepository.getMcActivityModel(null));

        HomeAnimator.suppressNewUserPO();
        // These broadcasts go through the last application instance.
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(new Intent("action_show_freeprint_your_world"));
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(new Intent("action_show_mcrib"));
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(new Intent("action_show_invite_earn"));

        SelectedPhotos.Companion.refresh(PurpleRainApp.getLastInstance());
    }
}
