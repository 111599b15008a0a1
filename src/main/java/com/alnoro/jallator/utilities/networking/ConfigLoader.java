package com.alnoro.jallator.utilities.networking;

import android.text.TextUtils;

import java.util.List;

/**
 * Fetches the app's remote configurations (ab, activity, …) from the backend.
 */
public class ConfigLoader {

    private static final ConfigLoader instance = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return instance;
    }

    /**
     * Asks the backend for the named configurations merged into one answer.
     *
     * @param merge      unused by the backend's merge call, which always merges
     * @param foreground the app is in the foreground
     */
    public void requestMerge(boolean merge, boolean foreground, List<String> keys, ApiService.ResponseListener listener) {
        ApiService.getsInstance().mergeConfigs(TextUtils.join(",", keys), foreground, listener);
    }
}
