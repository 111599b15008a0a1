package com.alnoro.jallator;

/**
 * App-wide settings of the running app.
 */
public class AppConfig {

    /**
     * A string of the app's resources, in the app's current language.
     */
    public static String getString(int resId) {
        return PurpleRainApp.getLastInstance().getString(resId);
    }
}
