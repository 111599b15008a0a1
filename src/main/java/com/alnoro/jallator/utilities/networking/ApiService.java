package com.alnoro.jallator.utilities.networking;

import com.alnoro.jallator.utilities.networking.params.ClientParams;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.region.CountryChecks;
import com.alnoro.wrenda.commonlibrary.tools.download.FileDownloader;

import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's cart and configuration calls.
 */
public class ApiService {

    /**
     * Answer of the backend, on the main thread. A failure carries the error text under
     * FileDownloader.ERROR_KEY.
     */
    public interface ResponseListener {
        void onSuccess(JSONObject jsonObject);

        void onFailed(JSONObject jsonObject);
    }

    interface Stores {
        @FormUrlEncoded
        @POST("cart/start_over")
        Observable<JSONObject> startOver(@Field("cart_id") String cartId);

        @FormUrlEncoded
        @POST("config/merge")
        Observable<JSONObject> mergeConfigs(@Field("keys") String keys, @Field("foreground") String foreground,
                @Field("client_params") String clientParams, @Field("experiment_names") String experimentNames,
                @Field("country") String country);
    }

    private static final ApiService instance = new ApiService();

    public static ApiService getsInstance() {
        return instance;
    }

    /**
     * Tells the backend that the cart was emptied to start over.
     */
    public void postStartOver(String cartId, ResponseListener listener) {
        send(ApiClient.getService(Stores.class).startOver(cartId), listener);
    }

    void mergeConfigs(String keys, boolean foreground, ResponseListener listener) {
        // the client's description and the A/B experiments it knows (ClientParams), and the build's
        // country, whose address settings the server answers
        send(ApiClient.getService(Stores.class).mergeConfigs(keys, foreground ? "1" : "0",
                ClientParams.getClientParam(java.util.UUID.randomUUID().toString(), foreground).toString(),
                ClientParams.getExperimentNames().toString(), CountryChecks.getCountryCode()), listener);
    }

    private void send(Observable<JSONObject> request, final ResponseListener listener) {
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
                    listener.onFailed(ApiClient.failureJson(msg));
                }
            }
        });
    }
}
