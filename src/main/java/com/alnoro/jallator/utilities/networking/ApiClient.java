/*
 * Fetches a product's price table from the backend with a GET whose query is the caller's map,
 * sent through the common library's request helper, and passes the answer to a ResponseListener.
 * One shared instance serves every caller, and a failure text is wrapped into JSON before it
 * reaches onFailure.
 */
package com.alnoro.jallator.utilities.networking;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The backend's price tables.
 */
public class ApiClient {

    /** The answer on the main thread; a failure carries the error text under "error". */
    public interface ResponseListener {
        void onSuccess(JSONObject response);

        void onFailure(JSONObject error);
    }

    /**
     * Retrofit interface that the common library's getService turns into a callable service.
     */
    interface Stores {
        @GET("payment/price_table")
        Observable<JSONObject> requestPriceTable(@QueryMap Map<String, String> params);
    }

    private static final ApiClient instance = new ApiClient();

    public static ApiClient getsInstance() {
        return instance;
    }

    /** The price table of a product ("product", e.g. "stamp"). */
    public void requestPriceTable(java.util.HashMap<String, String> params, final ResponseListener listener) {
        // The listener is called with no null check, so callers must always pass one.
        com.alnoro.wrenda.commonlibrary.retrofit.ApiClient.request(
                com.alnoro.wrenda.commonlibrary.retrofit.ApiClient.getService(Stores.class).requestPriceTable(params),
                new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        listener.onSuccess(data);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // failureJson turns the bare failure text into the JSON that onFailure
                        // expects.
                        listener.onFailure(com.alnoro.wrenda.commonlibrary.retrofit.ApiClient.failureJson(msg));
                    }
                });
    }
}
