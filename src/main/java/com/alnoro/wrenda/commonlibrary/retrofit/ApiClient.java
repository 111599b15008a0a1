/*
 * Builds one shared Retrofit instance for the current server URL and runs Rx requests through it,
 * reporting to an ApiCallback on the main thread. retrofit() rebuilds the instance whenever
 * ActivityNames.getServerUrl changes, so getService hands out services for the server of the
 * moment; services made earlier stay bound to the old instance. request keeps each live
 * subscription in a shared set until it ends, so cancelAll can drop those still under way.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Makes the Retrofit services of the app's backend, at the server URL of the moment
 * (ActivityNames.getServerUrl), and runs their requests.
 */
public class ApiClient {

    private static Retrofit retrofit;
    private static final CompositeDisposable running = new CompositeDisposable();

    private static synchronized Retrofit retrofit() {
        String serverUrl = ActivityNames.getServerUrl();
        // The cached instance is reused while its base URL matches; e.g. after switching from the
        // production to a custom server, the next call builds a new client and later calls reuse
        // it until the URL changes again.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(serverUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // The key is read on every request rather than when the client is built,
                        // so signing in or out takes effect without a rebuild; with no key the
                        // request goes out unchanged.
                        String sessionKey = ActivityNames.getSessionKey();
                        return chain.proceed(sessionKey == null ? chain.request()
                                : chain.request().newBuilder().header("Session-Key", sessionKey).build());
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .client(client)
                    .addConverterFactory(new JSONObjectConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * A failure as the app's listeners take it: the error text under FileDownloader.ERROR_KEY.
     */
    public static JSONObject failureJson(String message) {
        JSONObject error = new JSONObject();
        try {
            error.put(com.alnoro.wrenda.commonlibrary.tools.download.FileDownloader.ERROR_KEY, message);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return error;
    }

    public static <T> T getService(Class<T> service) {
        return retrofit().create(service);
    }

    /**
     * Runs the request off the main thread and reports on the main thread. An answer whose
     * "result" is false counts as a failure with its "error" text. The callback may be null.
     */
    public static <T> void request(Observable<T> observable, final ApiCallback<T> callback) {
        // A one-slot array lets the error and completion lambdas reach the Disposable that
        // subscribe returns, which doesn't exist yet when they are written.
        final Disposable[] request = new Disposable[1];
        request[0] = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (callback == null) {
                        return;
                    }
                    // A JSON answer without "result" counts as success; e.g.
                    // {"result":false,"error":"Expired"} calls onFailure("Expired") instead of
                    // onSuccess, and onFinish still follows when the stream completes.
                    if (data instanceof JSONObject && !((JSONObject) data).optBoolean("result", true)) {
                        callback.onFailure(((JSONObject) data).optString("error"));
                    } else {
                        callback.onSuccess(data);
                    }
                }, error -> {
                    finished(request[0]);
                    if (callback != null) {
                        callback.onFailure(String.valueOf(error.getMessage()));
                        callback.onFinish();
                    }
                }, () -> {
                    finished(request[0]);
                    if (callback != null) {
                        callback.onFinish();
                    }
                });
        // A subscription that already ended is disposed by now and its terminal lambda has run, so
        // adding it would leave it in the set for good.
        if (!request[0].isDisposed()) {
            running.add(request[0]);
        }
    }

    private static void finished(Disposable request) {
        if (request != null) {
            running.delete(request);
        }
    }

    /**
     * Drops every request under way: none of their callbacks runs.
     */
    public static void cancelAll() {
        // clear disposes each held subscription, so none of the lambdas above runs for them, yet
        // leaves the set usable for later requests.
        running.clear();
    }
}
