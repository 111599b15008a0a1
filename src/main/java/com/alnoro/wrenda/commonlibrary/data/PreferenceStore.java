/*
 * Wraps one private SharedPreferences file behind a single lazily built store that follows the
 * application ActivityNames holds. The install id and the backend choice are kept here by the
 * other data classes.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one SharedPreferences file, "purlerain_perferences", written at once
 * (apply) and read by every part of the app.
 */
public class PreferenceStore {

    public static final String FILE_NAME = "purlerain_perferences";

    private static PreferenceStore instance;

    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The store of the running application (ActivityNames.init must have run).
     */
    public static synchronized PreferenceStore instance() {
        // A changed application object rebuilds the store. If ActivityNames.init has not run, the
        // null context makes the constructor throw NullPointerException.
        if (instance == null || instance.context != ActivityNames.getApplication()) {
            instance = new PreferenceStore(ActivityNames.getApplication());
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * A null value removes the key, as ActivityNames.setServer relies on for the live backend.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Wipes every key in the file, including the install id and server settings.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }
}
