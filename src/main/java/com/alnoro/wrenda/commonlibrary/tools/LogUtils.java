package com.alnoro.wrenda.commonlibrary.tools;

/**
 * Debug and error lines on the app's Logger.
 */
public class LogUtils {

    public static void d(String tag, String message) {
        Logger.d(tag, message);
    }

    public static void e(String tag, String message) {
        Logger.e(tag, message);
    }
}
