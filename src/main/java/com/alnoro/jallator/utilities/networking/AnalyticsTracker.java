package com.alnoro.jallator.utilities.networking;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.download.FileDownloader;

import org.json.JSONObject;

import io.reactivex.Observable;

/**
 * Reports the app's own records (push tokens, …) to the backend.
 */
public class AnalyticsTracker {

    /**
     * Answer of the backend, on the main thread. A failure carries the error text under
     * FileDownloader.ERROR_KEY.
     */
    public abstract static class AnalyticsListener {
        public abstract void onSuccess(JSONObject response);

        public abstract void onFailure(JSONObject error);
    }

    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getsInstance() {
        return instance;
    }

    public void registerPushToken(String token, String type, boolean isFirstLaunch, String appPackage,
            AnalyticsListener listener) {
        send(ApiClient.getService(FPApiStores.class)
                .registerPushToken(token, type, isFirstLaunch ? "1" : "0", appPackage), listener);
    }

    /**
     * A tap on a cross-promotion cell ("fp", "pb" or "pt").
     */
    public void sendFpywClick(String app, AnalyticsListener listener) {
        send(ApiClient.getService(FPApiStores.class).trackEvent("click_fpyw_" + app), listener);
    }

    /**
     * An event on one of the app's screens.
     */
    public void logEvent(String event, String screenId, AnalyticsListener listener) {
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("event", event);
        // a form field can't be null: an event of no screen goes without one
        if (screenId != null) {
            params.put("screen_id", screenId);
        }
        send(ApiClient.getService(FPApiStores.class).trackEvents(params), listener);
    }

    private void send(Observable<JSONObject> request, final AnalyticsListener listener) {
        ApiClient.request(request, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (listener != null) {
                    listener.onFailure(ApiClient.failureJson(msg));
                }
            }
        });
    }
}
