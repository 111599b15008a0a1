package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * What an order confirmation shows of a placed order, read from the payment answer: its id, the
 * headline and text about it and the total charged.
 */
public class MDHolidayCardSummary implements Serializable {
    public String orderId;
    public String title;
    public String description;
    public double total;

    /**
     * Fills the summary from a payment answer: its "order_id" and its "summary" object
     * ({"title", "description", "total"}); an answer without a summary object is read as one.
     * A missing total throws.
     */
    public static void convertPayResponseToOrderInfo(JSONObject response, MDHolidayCardSummary summary) throws JSONException {
        JSONObject source = response.has("summary") ? response.getJSONObject("summary") : response;
        summary.orderId = response.optString("order_id", null);
        summary.total = source.getDouble("total");
        summary.title = source.optString("title", null);
        summary.description = source.optString("description", null);
    }
}
