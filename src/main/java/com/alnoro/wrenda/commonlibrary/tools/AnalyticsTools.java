package com.alnoro.wrenda.commonlibrary.tools;

import android.app.Activity;
import android.app.Application;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's product analytics, on Amplitude. Events go to the app's own backend (path
 * "amplitude" under ActivityNames.getServerUrl), which hands them on.
 */
public class AnalyticsTools {

    protected AnalyticsTools() {
    }

    private static AmplitudeClient amplitude() {
        return Amplitude.getInstance();
    }

    public static void init(String apiKey, Activity activity, Application application, String baseId) {
        amplitude().initialize(application, apiKey, baseId)
                .setServerUrl(ActivityNames.getServerUrl() + "amplitude")
                .enableForegroundTracking(application);
    }

    public static void setDeviceId(String deviceId) {
        amplitude().setDeviceId(deviceId);
    }

    public static void setUserProperty(String name, String value) {
        try {
            amplitude().setUserProperties(new JSONObject().put(name, value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forgets the signed-in user: later events belong to a new, anonymous device id.
     */
    public static void resetUser() {
        amplitude().setUserId(null);
        amplitude().regenerateDeviceId();
    }

    public static void sendAmplitudeEvent(String event) {
        amplitude().logEvent(event);
    }

    public static void sendAmplitudeEvent(String event, JSONObject properties) {
        amplitude().logEvent(event, properties);
    }

    /**
     * A button of the home screen was tapped.
     */
    public static void homeScreenButtonTapped(String button) {
        try {
            sendAmplitudeEvent("Home Screen Button Tapped", new JSONObject().put("button", button));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
