package com.zalrolix.retrofit;

import android.util.Base64;


import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Posts the MyDeals orders (the self-ink stamp's) to the app's backend: their fields, and each
 * file in base64 under its field name.
 */
public class ApiClient {

    /** The answer on the main thread: onSuccess when its "result" is true, else onFailed. */
    public interface ApiCallback {
        void onSuccess(JSONObject result);

        void onFailed(JSONObject error);
    }

    interface Stores {
        @FormUrlEncoded
        @POST("checkout/self_ink")
        Observable<JSONObject> postRequest(@FieldMap Map<String, String> fields);
    }

    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    /** Fields without a value are left out. A file that can't be read fails the request. */
    public void postRequest(HashMap<String, String> params, HashMap<String, File> files, final ApiCallback callback) {
        HashMap<String, String> fields = new HashMap<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                fields.put(param.getKey(), param.getValue());
            }
        }
        try {
            for (Map.Entry<String, File> file : files.entrySet()) {
                fields.put(file.getKey(), Base64.encodeToString(Files.readAllBytes(file.getValue().toPath()), Base64.NO_WRAP));
            }
        } catch (IOException e) {
            callback.onFailed(com.alnoro.wrenda.commonlibrary.retrofit.ApiClient.failureJson(e.getMessage()));
            return;
        }
        com.alnoro.wrenda.commonlibrary.retrofit.ApiClient.request(
                com.alnoro.wrenda.commonlibrary.retrofit.ApiClient.getService(Stores.class).postRequest(fields),
                new com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.onFailed(com.alnoro.wrenda.commonlibrary.retrofit.ApiClient.failureJson(msg));
                    }
                });
    }
}
