/*
 * Keeps the A/B test results as one JSON object, held in a static field and persisted to
 * preferences under "ab_test_checkout", and turns single experiments into ABTestModel objects.
 * setABTestJsonObject clears the name-to-result map, replaces the stored object, then sends each
 * experiment as a user property. getAbTestJsonObject reloads the object from preferences whenever
 * the static field is null. getABTestModel checks the map first and otherwise reads through that
 * same lazy lookup.
 */
package com.alnoro.jallator.info;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alnoro.jallator.config.TrackerHelper;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.zalrolix.repository.FPABTestRepository;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ABTestCache {

    /**
     * Null until set or reloaded; it stays null if the stored text is empty or fails to parse.
     */
    private static JSONObject cachedJsonObject;
    private static HashMap <String, String> abTestResults = new HashMap<>();
    private static void clearCache() {
        abTestResults.clear();
    }

    public static FPABTestRepository.ABTestModel getABTestModel(String experimentName) {
        // A name found in the map is answered from its stored result string alone; any other name,
        // including an empty one, goes to the JSON lookup.
        if (!TextUtils.isEmpty(experimentName) && abTestResults.containsKey(experimentName)) {
            String abResult = abTestResults.get(experimentName);
            FPABTestRepository.ABTestModel model = new FPABTestRepository.ABTestModel();
            model.setExperimentName(experimentName);
            model.setAbResult(abResult);
            return model;
        } else {
            JSONObject abJsonObject = getAbTestJsonObject();
            if (abJsonObject != null) {
                JSONObject targetItem = abJsonObject.optJSONObject(experimentName);
                if (targetItem != null) {
                    // Gson converts the experiment's own object; a missing key or a non-object
                    // value yields null instead.
                    return new Gson().fromJson(targetItem.toString(), FPABTestRepository.ABTestModel.class);
                }
            }
        }
        return null;
    }

    public static void setABTestJsonObject(JSONObject jsonObject) {
        clearCache();
        // This is assigned before setUserProperties runs, because that method reads models back
        // through getAbTestJsonObject; in the other order it would see the previous results.
        cachedJsonObject = jsonObject;
        if (cachedJsonObject != null){
            PreferenceStore.instance().putString("ab_test_checkout", cachedJsonObject.toString());
        } else {
            // Without this, the next getAbTestJsonObject would find the field null and reload the
            // old results from preferences.
            PreferenceStore.instance().remove("ab_test_checkout");
        }

        setUserProperties(jsonObject);
    }

    public static JSONObject getAbTestJsonObject() {
        loadCachedJsonObject();
        return cachedJsonObject;
    }


    private static void loadCachedJsonObject() {
        if (cachedJsonObject == null){
            String cachedJsonStr = PreferenceStore.instance().getString("ab_test_checkout", "");
            if (!TextUtils.isEmpty(cachedJsonStr)){
                try {
                    cachedJsonObject = new JSONObject(cachedJsonStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sync ABTests to user property in Firebase, each experiment name prefixed with "ab_"
     */
    private static void setUserProperties(JSONObject abTestResultObject) {
        if (abTestResultObject == null) return;
        Iterator iterator = abTestResultObject.keys();
        while (iterator.hasNext()){
            String experimentName = (String) iterator.next();
            FPABTestRepository.ABTestModel abTestModel = getABTestModel(experimentName);
            if (abTestModel != null) {
                TrackerHelper.setFireBaseUserProperty("ab_" + abTestModel.getExperimentName(), abTestModel.getAbResult());
            }
        }
    }
}
