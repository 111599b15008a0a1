package com.alnoro.wrenda.commonlibrary.tools.json;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reads JSON the server sends in more than one form.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * The app's shared Gson.
     */
    public static Gson getGsonInstance() {
        return gson;
    }

    /**
     * A flag given as true/false, 1/0 or the strings "true"/"false"/"1"/"0"; anything else, or no
     * value, gives defaultValue.
     */
    public static boolean optBoolean(JSONObject jsonObject, String name, boolean defaultValue) {
        Object value = jsonObject == null ? null : jsonObject.opt(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.equalsIgnoreCase("true") || text.equals("1")) {
                return true;
            }
            if (text.equalsIgnoreCase("false") || text.equals("0")) {
                return false;
            }
        }
        return defaultValue;
    }
}
