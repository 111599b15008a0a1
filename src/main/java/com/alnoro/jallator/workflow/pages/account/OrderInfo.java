package com.alnoro.jallator.workflow.pages.account;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

/**
 * An order of the user's order history: when it was placed and its items.
 */
public class OrderInfo {

    /** One item of the order. */
    public static class OrderItemInfo {
        public String optionId;
        public String description;
        public String deliverDate;
        /** The item's product; 18 is a gift box. */
        public int productType;
        public String details;
    }

    public List<OrderItemInfo> items;
    public String orderDate;

    /**
     * Reads an object of the order history from its JSON; "order" gives an OrderInfo, any other
     * kind null.
     */
    public static Object convertObject(JSONObject json, String kind) {
        return "order".equals(kind) ? new Gson().fromJson(json.toString(), OrderInfo.class) : null;
    }
}
