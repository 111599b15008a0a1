package com.alnoro.wrenda.commonlibrary.retrofit;

import io.reactivex.Observable;

/**
 * The backend's services and their requests; ApiClient makes and runs them.
 */
public class FPApiClient {

    public static <T> T getService(Class<T> service) {
        return ApiClient.getService(service);
    }

    public static <T> void request(Observable<T> observable, ApiCallback<T> callback) {
        ApiClient.request(observable, callback);
    }
}
