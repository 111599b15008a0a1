package com.alnoro.wrenda.commonlibrary.tools.json;

import com.google.gson.Gson;

/**
 * The app's shared Gson, the one JsonUtils holds.
 */
public class GsonProvider {

    public static Gson getGsonInstance() {
        return JsonUtils.getGsonInstance();
    }
}
