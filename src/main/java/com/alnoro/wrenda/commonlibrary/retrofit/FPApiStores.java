package com.alnoro.wrenda.commonlibrary.retrofit;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's backend API. Every answer is a JSON object with "result" true or false; a false one
 * carries "error".
 */
public interface FPApiStores {

    @FormUrlEncoded
    @POST("track/mugs")
    Observable<JSONObject> trackMugs(@Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("track/event")
    Observable<JSONObject> trackEvent(@Field("event") String event);

    @FormUrlEncoded
    @POST("track/events")
    Observable<JSONObject> trackEvents(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("track/pcu_choice")
    Observable<JSONObject> trackingFPAPCUChoice(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("track/holiday_card_choice")
    Observable<JSONObject> trackingHolidayCardChoice(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("track/holiday_card_view")
    Observable<JSONObject> trackingHolidayCardView(@Field("card_id") String cardId, @Field("scene") String scene);

    @FormUrlEncoded
    @POST("push/register")
    Observable<JSONObject> registerPushToken(@Field("token") String token, @Field("type") String type,
            @Field("first_launch") String firstLaunch, @Field("package") String appPackage);

    /** The signed-in user's own-cloud albums, "limit" of them from "from". */
    @GET("albums")
    Call<JSONObject> getAlbumList(@Query("from") String from, @Query("limit") String limit);

    /** The photos of an own-cloud album, "limit" of them from "from". */
    @GET("albums/info")
    Call<JSONObject> getAlbumInfo(@Query("album_id") String albumId, @Query("include_album") String includeAlbum,
            @Query("from") String from, @Query("limit") String limit);

    /**
     * Starts background removal of an image: "image" is the image file in base64, or "image_url"
     * an image on the web. The answer's "guid" fetches the cut-out.
     */
    @FormUrlEncoded
    @POST("slazzer/upload")
    Call<JSONObject> uploadSlazzerImage(@FieldMap HashMap<String, String> params);

    /** The cut-out of an uploaded image ("guid"): "data" is a PNG in base64. */
    @FormUrlEncoded
    @POST("slazzer/image")
    Call<JSONObject> getSlazzerImageByGuidV2(@FieldMap HashMap<String, String> params);

    /** A Braintree client token: {result, token, message}. */
    @GET("payment/bt_token")
    Observable<JSONObject> getBtToken();

    /**
     * The MyDeals offers for the app's A/B variants ("ab_types", a JSON object of experiment to
     * variant): sections "mydeals", "mydeals_bc_v3" and "pcu_bc".
     */
    @FormUrlEncoded
    @POST("mydeals/list")
    Observable<JSONObject> getMyDealsList(@Field("ab_types") String abTypes);

    /**
     * The series products of a product ("product"): the tree under "group_id" (the top when
     * empty), "level" deep (-1: all), a category's groups lifted into one list when "merge_child"
     * is 1.
     */
    @GET("pcu/product_data")
    Observable<JSONObject> getPCUProductData(@QueryMap Map<String, String> params);

    /**
     * The template package of a dynamic product ("pcu_type"; "sku_key" and "source" when its option
     * asks): "success", the zip's URL under "package", the CDN under "cdn", and the designs'
     * "weight", "skuInfo", "banner" and "dynamicOption".
     */
    @FormUrlEncoded
    @POST("pcu/templates")
    Observable<JSONObject> getPCUTemplates(@FieldMap HashMap<String, Object> params);
}
