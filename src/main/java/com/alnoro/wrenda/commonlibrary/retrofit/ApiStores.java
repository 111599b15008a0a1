package com.alnoro.wrenda.commonlibrary.retrofit;

import org.json.JSONObject;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Requests to whole URLs that the backend hands out (for example a live banner's JSON).
 */
public interface ApiStores {

    @GET
    Observable<JSONObject> getJSONFromUrl(@Url String url);

    /** A file (for example a template package), read as it arrives. */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileSync(@Url String url);
}
