/*
 * Retrofit interface declaring the form-encoded POST endpoints for customer address work: referral
 * source, address list, delete, update, street-address validation, street auto-complete and
 * postcode lookup. Each @Field annotation supplies the form key sent to the server, so the Java
 * parameter names can differ from the keys. The first five methods return RxJava Observables, and
 * the last two return Retrofit Calls. Turning the response body into a JSONObject depends on the
 * converter registered with the Retrofit instance that builds this interface.
 */
package com.jallator.shippingaddress;

import io.reactivex.Observable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AddressApiStore {

    @FormUrlEncoded
    @POST("/api/customer.set_referred_from")
    Observable<JSONObject> setReferredFrom(
            @Field("referred_from_id") String referred_from_id,
            @Field("other") String other
    );

    /**
     * The country is sent as the only form field, so the server decides which addresses to return
     * from it and the session.
     */
    @FormUrlEncoded
    @POST("/api/customer.get_all_addresses")
    Observable<JSONObject> getAddressList(@Field("country") String country);

    @FormUrlEncoded
    @POST("/api/customer.delete_address")
    Observable<JSONObject> delAddress(@Field("id") String id);

    /**
     * The two int parameters are sent as their decimal text. The keys mix snake_case and camelCase
     * (referredFromId, finish_correctional_facility), so any rename must keep the exact key
     * strings the server expects.
     */
    @FormUrlEncoded
    @POST("/api/customer.update_address")
    Observable<JSONObject> updateAddress(@Field("id") String id,
                                @Field("first_name") String first_name,
                                @Field("last_name") String last_name,
                                @Field("inmate") String inmate,
                                @Field("addr1") String addr1,
                                @Field("addr2") String addr2,
                                @Field("addr3") String addr3,
                                @Field("via") String via,
                                @Field("city") String city,
                                @Field("county") String county,
                                @Field("state") String state,
                                @Field("country") String country,
                                @Field("zip") String zip,
                                @Field("phone") String phone,
                                @Field("numero_civico") String numero_civico,
                                @Field("referredFromId") int referredFromId,
                                @Field("referredFromOtherText") String referredFromOtherText,
                                @Field("finish_correctional_facility") int finishUpdateCorrectionalFacility
                        );

    /**
     * Keys differ from parameter names here: addr_line1 is sent as address1, addr_line2 as
     * address2 and candidate as candidates.
     */
    @FormUrlEncoded
    @POST("/api/customer.smartystreets_addr_validate")
    Observable<JSONObject> smartStreetAddressValidate(@Field("address1") String addr_line1,
                                             @Field("address2") String addr_line2,
                                             @Field("city") String city,
                                             @Field("state") String state,
                                             @Field("zipcode") String zipcode,
                                             @Field("match") String match,
                                             @Field("inmate") String inmate,
                                             @Field("candidates") String candidate);


    /**
     * A Call returns nothing until the caller runs execute() or enqueue(), unlike the Observable
     * methods, which run when subscribed.
     */
    @FormUrlEncoded
    @POST("/api/customer.smartystreets_address_auto_complete")
    Call<JSONObject> smartStreetAddressAutoComplete(@Field("address1") String addr_line1,
                                                    @Field("city") String city,
                                                    @Field("state") String state);


    @FormUrlEncoded
    @POST("/api/customer.get_crafty_clicks")
    Call<JSONObject> getCraftyClicks(@Field("postcode") String postcode);


}
