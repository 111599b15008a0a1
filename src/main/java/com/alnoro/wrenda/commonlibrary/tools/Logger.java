package com.alnoro.wrenda.commonlibrary.tools;

import android.util.Log;

/**
 * The app's log, on Android's log: d debug, i info, e error, s the steps of a user or sync action.
 */
public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void s(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }
}
