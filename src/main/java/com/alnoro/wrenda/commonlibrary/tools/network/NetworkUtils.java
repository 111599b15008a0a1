package com.alnoro.wrenda.commonlibrary.tools.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The device's connection, and the text and JSON that come over it.
 */
public class NetworkUtils {

    /**
     * The server names a photo's CDN address with this key; the app reads it as its url.
     */
    public static final String KEY_CDN_URL = "cdn_url";
    public static final String KEY_URL = "url";

    /**
     * "wifi", "mobile", "other" or "none".
     */
    public static String connectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static Spanned fromHtml(String source) {
        return Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Renames every "cdn_url" key to "url", in the object and in all the objects and arrays it
     * holds, and returns the same object.
     */
    public static JSONObject replaceKeyOfCDNUrl(JSONObject photoJO) {
        if (photoJO == null) {
            return null;
        }
        try {
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = photoJO.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String key : keys) {
                Object value = photoJO.get(key);
                replaceIn(value);
                if (KEY_CDN_URL.equals(key)) {
                    photoJO.remove(key);
                    photoJO.put(KEY_URL, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return photoJO;
    }

    private static void replaceIn(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            replaceKeyOfCDNUrl((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                replaceIn(array.get(i));
            }
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
