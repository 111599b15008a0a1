package com.alnoro.jallator.utilities.networking;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.download.FileDownloader;

import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * Fetches the cross-promotion ("Free Print Your World") data from the backend.
 */
public class NetworkManager {

    /**
     * Answer of the backend, on the main thread. A failure carries the error text under
     * FileDownloader.ERROR_KEY.
     */
    public interface ResponseListener {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject errorResponse);
    }

    interface Stores {
        @GET("fpyw/apps")
        Observable<JSONObject> fpywApps();
    }

    private static final NetworkManager instance = new NetworkManager();

    public static NetworkManager getsInstance() {
        return instance;
    }

    public void fetchServerData(final ResponseListener listener) {
        ApiClient.request(ApiClient.getService(Stores.class).fpywApps(), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure(ApiClient.failureJson(msg));
            }
        });
    }
}
