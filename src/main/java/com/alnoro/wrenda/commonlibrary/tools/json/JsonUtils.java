package com.alnoro.wrenda.commonlibrary.tools.json;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Iterator;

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

    /**
     * Gets each member of a JSON object with its name.
     */
    public interface JSONIterator {
        /**
         * value is null for a member that is not an object.
         */
        void onMember(JSONObject value, String name);
    }

    /**
     * Hands each member of jsonObject (none for null) to the iterator, in the object's order.
     */
    public static void iteratorJSON(JSONObject jsonObject, JSONIterator iterator) {
        if (jsonObject == null) {
            return;
        }
        for (Iterator<String> names = jsonObject.keys(); names.hasNext(); ) {
            String name = names.next();
            iterator.onMember(jsonObject.optJSONObject(name), name);
        }
    }
}
