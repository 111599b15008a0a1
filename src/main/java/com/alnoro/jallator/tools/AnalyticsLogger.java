package com.alnoro.jallator.tools;

import com.alnoro.wrenda.commonlibrary.tools.Logger;

/**
 * Logs what went wrong while reporting to the backend.
 */
public class AnalyticsLogger {

    private static final String TAG = "Analytics";

    public static void error(String message) {
        Logger.e(TAG, message);
    }

    public static void sendExceptionToGA(Exception exception) {
        Logger.e(TAG, String.valueOf(exception));
    }
}
