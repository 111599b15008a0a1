/*
 * Reads and writes boolean settings in a private SharedPreferences file, reached through
 * FplibApp's application context.
 */
package com.zalrolix.fplib.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrolix.fplib.FplibApp;

/**
 * The photo library's own settings (banner dismissed, permission asked), in their own file.
 */
public class AppPreferences {

	private final SharedPreferences preferences;

	private AppPreferences(Context context) {
		preferences = context.getSharedPreferences("fplib_preferences", Context.MODE_PRIVATE);
	}

	public static AppPreferences instance() {
		// Builds a new wrapper on each call. Context caches SharedPreferences per file name, so
		// every wrapper shares one store.
		return new AppPreferences(FplibApp.getInstance().getAppContext());
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		// apply updates memory at once and writes to disk in the background, so a getBoolean right
		// after sees the new value.
		preferences.edit().putBoolean(key, value).apply();
	}
}
