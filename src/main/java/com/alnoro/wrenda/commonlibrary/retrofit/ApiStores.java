package com.alnoro.wrenda.commonlibrary.retrofit;

import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Requests to whole URLs that the backend hands out (for example a live banner's JSON).
 */
public interface ApiStores {

    @GET
    Observable<JSONObject> getJSONFromUrl(@Url String url);
}
