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

    public void trackEvent(String event, String screenId, AnalyticsListener listener) {
        logEvent(event, screenId, listener);
    }

    /** The backend's checkout paths: form fields plus the cart JSON under "cart". */
    interface CheckoutStores {
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("checkout/{kind}")
        Observable<JSONObject> checkout(@retrofit2.http.Path("kind") String kind,
                @retrofit2.http.FieldMap java.util.Map<String, String> params);

        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("payment/3ds_nonce")
        Observable<JSONObject> fetchThreeDSNonce(@retrofit2.http.Field("3ds_session_id") String sessionId);
    }

    /** Pre-checks the cart: priced, and placed when it is paid. */
    public void submitPreCheckout(java.util.HashMap<String, String> params, byte[] cart,
            ProgressRequestBody.ProgressListener progress, AnalyticsListener listener) {
        checkout("precheck", params, cart, listener);
    }

    public void send(java.util.HashMap<String, String> params, byte[] cart,
            ProgressRequestBody.ProgressListener progress, AnalyticsListener listener) {
        checkout("submit", params, cart, listener);
    }

    public void submitUpdateCart(java.util.HashMap<String, String> params, byte[] cart,
            ProgressRequestBody.ProgressListener progress, AnalyticsListener listener) {
        checkout("update_cart", params, cart, listener);
    }

    public void postCheckout(java.util.HashMap<String, String> params, byte[] cart,
            ProgressRequestBody.ProgressListener progress, AnalyticsListener listener) {
        checkout("post_upsell", params, cart, listener);
    }

    public void postPreCheckout(java.util.HashMap<String, String> params, byte[] cart,
            ProgressRequestBody.ProgressListener progress, AnalyticsListener listener) {
        checkout("post_upsell_precheck", params, cart, listener);
    }

    /** An upsell as an order of its own, paid again (UpsellRequest). */
    public void requestUpsell(java.util.HashMap<String, String> params, byte[] cart, AnalyticsListener listener) {
        checkout("upsell_request", params, cart, listener);
    }

    /**
     * A verified (3-D Secure) nonce for the session: {3ds_nonce, 3ds_nonce_available}.
     */
    public void fetchThreeDSNonce(String sessionId, AnalyticsListener listener) {
        send(ApiClient.getService(CheckoutStores.class).fetchThreeDSNonce(sessionId), listener);
    }

    public void reportError(String message) {
        logEvent("error", message, null);
    }

    /**
     * The whole answer goes to the listener: onSuccess when its "result" is true, else onFailure
     * (with the server's "error" code and "message").
     */
    private void checkout(String kind, java.util.HashMap<String, String> params, byte[] cart,
            final AnalyticsListener listener) {
        // Fields without a value (e.g. no original order yet) are left out.
        java.util.HashMap<String, String> fields = new java.util.HashMap<>();
        for (java.util.Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                fields.put(param.getKey(), param.getValue());
            }
        }
        if (cart != null) {
            fields.put("cart", new String(cart, java.nio.charset.StandardCharsets.UTF_8));
        }
        ApiClient.getService(CheckoutStores.class).checkout(kind, fields)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    if (listener == null) {
                        return;
                    }
                    if (answer.optBoolean("result")) {
                        listener.onSuccess(answer);
                    } else {
                        listener.onFailure(answer);
                    }
                }, error -> {
                    if (listener != null) {
                        listener.onFailure(ApiClient.failureJson(String.valueOf(error.getMessage())));
                    }
                });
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
