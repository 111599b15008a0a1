/*
 * Sends analytics events to the backend through a lazily created singleton. Each method gets a
 * request from FPApiClient.getService(FPApiStores.class) and hands it, with a callback, to
 * FPApiClient.request. Most event methods build a fresh HashMap holding an "event" key plus fixed
 * keys, then merge the caller's map on top, so caller entries with the same key win. Several
 * methods swap a null callback for one whose handlers do nothing, while others pass the caller's
 * callback through unchanged. buildOrderParams and buildOrderParamsJson produce the JSON text that
 * callers can pass as the jsonParams argument.
 */
package com.alnoro.wrenda.commonlibrary.analytics;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {
	/**
	 * Stays null until the first getInstance call creates it.
	 */
	private static AnalyticsTracker instance;

	private AnalyticsTracker() {
	}

	/**
	 * The outer null test skips locking once the instance exists; the inner test, run under the
	 * class lock, stops two threads that both passed the outer test from each creating an
	 * instance.
	 */
	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			synchronized (AnalyticsTracker.class) {
				if (instance == null) {
					instance = new AnalyticsTracker();
				}
			}
		}
		return instance;
	}

	/**
	 * A null callback is passed on unchanged here, unlike trackEvent.
	 */
	public void trackMug(String deviceId, ApiCallback<JSONObject> callbackHandle) {
		Observable<JSONObject> requestCall = FPApiClient.getService(FPApiStores.class).trackMugs(deviceId);
		FPApiClient.request(requestCall, callbackHandle);
	}

	/**
	 * Falls back to a no-op callback when none is given
	 */
	public void trackEvent(String event, ApiCallback<JSONObject> callbackHandle) {
		Observable<JSONObject> requestCall = FPApiClient.getService(FPApiStores.class).trackEvent(event);
		if (callbackHandle == null) {
			callbackHandle = new ApiCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject obj) {
					handleSuccess(obj);
				}

				protected void handleSuccess(JSONObject obj) {

				}

				@Override
				public void onFailure(String msg) {

				}

				@Override
				public void onFinish() {

				}

			};
		}
		FPApiClient.request(requestCall, callbackHandle);
	}

	/**
	 * The caller's map is sent as given, with no "event" key added, and a null callback is not
	 * replaced.
	 */
	public void trackFPAPCUChoice(HashMap<String, Object> params, ApiCallback<JSONObject> callbackHandle) {
		Observable<JSONObject> requestCall = FPApiClient.getService(FPApiStores.class).trackingFPAPCUChoice(params);
		FPApiClient.request(requestCall, callbackHandle);
	}

	public void trackEvent(String event, HashMap<String, Object> params, ApiCallback<JSONObject> callbackHandle) {
		trackEvents(event, params, callbackHandle);
	}

	/**
	 * "event" is put before the merge, so a params entry keyed "event" replaces the argument:
	 * event "open" with params {"event":"x"} sends "x". Null or empty params send only the event
	 * key.
	 */
	public void trackEvents(String event, HashMap<String, Object> params, ApiCallback<JSONObject> callbackHandle) {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("event", event);
		if (params != null && params.size() > 0) {
			requestParams.putAll(params);
		}

		Observable<JSONObject> requestCall = FPApiClient.getService(FPApiStores.class).trackEvents(requestParams);

		if (callbackHandle == null) {
			callbackHandle = new ApiCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject obj) {
					handleSuccess(obj);
				}

				protected void handleSuccess(JSONObject obj) {

				}

				@Override
				public void onFailure(String msg) {

				}

				@Override
				public void onFinish() {

				}

			};
		}

		FPApiClient.request(requestCall, callbackHandle);
	}

	/**
	 * home_screen_status is also set before the merge, so params can overwrite it; a null callback
	 * is passed through unchanged.
	 */
	public void trackEventWithStatus(String event, String homeScreenStatus, HashMap<String, Object> params, ApiCallback<JSONObject> callback) {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("event", event);
		requestParams.put("home_screen_status", homeScreenStatus);
		if (params != null && params.size() > 0) {
			requestParams.putAll(params);
		}

		Observable<JSONObject> requestCall = FPApiClient.getService(FPApiStores.class).trackEvents(requestParams);
		FPApiClient.request(requestCall, callback);
	}

	/**
	 * Passing null params means only "event" ("enter_screen") and "screen_id" are sent.
	 */
	public void trackEnterScreen(String screenId, ApiCallback<JSONObject> callback) {
		trackEnterScreen(screenId, null, callback);
	}

	public void trackEnterScreen(String screenId, Map<String, Object> params, ApiCallback<JSONObject> callback) {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("event", "enter_screen");
		requestParams.put("screen_id", screenId);

		if (params != null && params.size() > 0) {
			requestParams.putAll(params);
		}

		Observable<JSONObject> requestCall = FPApiClient.getService(FPApiStores.class).trackEvents(requestParams);
		if (callback == null) {
			callback = new ApiCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject obj) {
					handleSuccess(obj);
				}

				protected void handleSuccess(JSONObject obj) {

				}

				@Override
				public void onFailure(String msg) {

				}

				@Override
				public void onFinish() {

				}

			};
		}

		FPApiClient.request(requestCall, callback);
	}

	/**
	 * jsonParams goes under "params" only when it is neither null nor "". The map is merged
	 * afterwards, so a "params" key in it replaces that JSON text.
	 */
	public void trackEnterScreenWithParams(String screenId, String jsonParams, HashMap<String, Object> params, ApiCallback<JSONObject> callback) {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("event", "enter_screen");
		requestParams.put("screen_id", screenId);
		if (!TextUtils.isEmpty(jsonParams)) {
			requestParams.put("params", jsonParams);
		}

		if (params != null && params.size() > 0) {
			requestParams.putAll(params);
		}

		Observable<JSONObject> requestCall = FPApiClient.getService(FPApiStores.class).trackEvents(requestParams);
		if (callback == null) {
			callback = new ApiCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject obj) {
					handleSuccess(obj);
				}

				protected void handleSuccess(JSONObject obj) {

				}

				@Override
				public void onFailure(String msg) {

				}

				@Override
				public void onFinish() {

				}

			};
		}

		FPApiClient.request(requestCall, callback);
	}

	/**
	 * Sends exactly two keys, "event" and "result"; unlike the other builders, it takes no extra
	 * map.
	 */
	public void trackResult(String event, String result, ApiCallback<JSONObject> callback) {
		if (callback == null) {
			callback = new ApiCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject obj) {
					handleSuccess(obj);
				}

				protected void handleSuccess(JSONObject obj) {

				}

				@Override
				public void onFailure(String msg) {

				}

				@Override
				public void onFinish() {

				}

			};
		}

		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("event", event);
		requestParams.put("result", result);

		Observable<JSONObject> requestCall = FPApiClient.getService(FPApiStores.class).trackEvents(requestParams);
		FPApiClient.request(requestCall, callback);
	}

	/**
	 * The String-valued map and the callback are passed as given, with no defaults added.
	 */
	public void trackHolidayCardChoice(HashMap<String, String> params, ApiCallback<JSONObject> callbackHandle) {
		Observable<JSONObject> requestCall = FPApiClient.getService(FPApiStores.class).trackingHolidayCardChoice(params);
		FPApiClient.request(requestCall, callbackHandle);
	}

	public void trackHolidayCardView(String cardId, String scene, ApiCallback<JSONObject> callbackHandle) {
		Observable<JSONObject> requestCall = FPApiClient.getService(FPApiStores.class).trackingHolidayCardView(cardId, scene);
		FPApiClient.request(requestCall, callbackHandle);
	}

	/**
	 * The two enum labels become event and screen_id. For example, ItemClick with My_Deals sends
	 * event "item_click" and screen_id "my_deals". A null eventType or placement throws
	 * NullPointerException before any request is built.
	 */
	public void trackEventFrom(AnalyticsTracker.EventType eventType, AnalyticsTracker.Placement placement, String jsonParams,
	                           ApiCallback<JSONObject> callback) {
		trackScreenEvent(eventType.label, placement.label, jsonParams, callback);
	}

	/**
	 * Returns the callback used for the request
	 */
	public ApiCallback<JSONObject> trackScreenEvent(String event, String screenId, String jsonParams, ApiCallback<JSONObject> callback) {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("event", event);
		requestParams.put("screen_id", screenId);

		if (!TextUtils.isEmpty(jsonParams)) {
			requestParams.put("params", jsonParams);
		}

		Observable<JSONObject> requestCall = FPApiClient.getService(FPApiStores.class).trackEvents(requestParams);

		if (callback == null) {
			callback = new ApiCallback<JSONObject>() {

				@Override
				public void onSuccess(JSONObject obj) {
					handleSuccess(obj);
				}

				protected void handleSuccess(JSONObject obj) {

				}

				@Override
				public void onFailure(String msg) {

				}

				@Override
				public void onFinish() {

				}

			};
		}

		FPApiClient.request(requestCall, callback);
		// Returning the callback actually used lets a caller that passed null get hold of the
		// do-nothing one.
		return callback;
	}

	/**
	 * The label, not the constant name, is what is sent as the event value.
	 */
	public enum EventType {
		ItemView("item_view"),
		ItemClick("item_click"),
		EnterScreen("enter_screen");

		public String label;

		private EventType(String label) {
			this.label = label;
		}
	}

	/**
	 * Labels are sent as screen_id through trackEventFrom. My_Deals_BC_v2 sends "mydeals_bc_v2",
	 * without the underscore between "my" and "deals".
	 */
	public enum Placement {
		Left_Drawer("left_drawer"), MC_Product("mc_product"),
		PCU_Welcome("pcu_welcome"),
		My_Deals("my_deals"),
		My_Deals_BC_v2("mydeals_bc_v2"),
		My_Deals_BC_v3("mydeals_bc_v3");

		public String label;

		private Placement(String label) {
			this.label = label;
		}
	}

	/**
	 * Each string field is added only when non-empty, and "ts" only when timestamp is above 0. If
	 * put throws JSONException, the trace is printed and the keys added so far are still returned.
	 */
	public JSONObject buildOrderParams(String source, String origOrder, String productName, String skuCode, long timestamp) {
		JSONObject params = new JSONObject();

		try {
			if (!TextUtils.isEmpty(source)) {
				params.put("source", source);
			}

			if (!TextUtils.isEmpty(origOrder)) {
				params.put("orig_order", origOrder);
			}
			if (!TextUtils.isEmpty(productName)) {
				params.put("product_name", productName);
			}
			if (!TextUtils.isEmpty(skuCode)) {
				params.put("sku_code", skuCode);
			}
			if (timestamp > 0) {
				params.put("ts", timestamp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * Passes 0 as the timestamp, so "ts" is never included. ("push", null, "Mug", "A1") yields an
	 * object with source, product_name and sku_code only.
	 */
	public String buildOrderParamsJson(String source, String origOrder, String productName, String skuCode) {
		return buildOrderParams(source, origOrder, productName, skuCode, 0).toString();
	}

	/**
	 * A named event with a free-text label (e.g. a payment page's callbacks). The callback may be null.
	 */
	public void logEvent(String event, String label, ApiCallback<JSONObject> callbackHandle) {
		// No other map is merged and no callback default is substituted here.
		HashMap<String, Object> params = new HashMap<>();
		params.put("event", event);
		params.put("label", label);
		FPApiClient.request(FPApiClient.getService(FPApiStores.class).trackEvents(params), callbackHandle);
	}

}
