package com.alnoro.wrenda.commonlibrary.tools.gson;

import com.alnoro.wrenda.commonlibrary.tools.json.JsonUtils;
import com.google.gson.Gson;

/**
 * The app's shared Gson, JsonUtils' one.
 */
public class GsonHolder {

    public static Gson getGsonInstance() {
        return JsonUtils.getGsonInstance();
    }
}
