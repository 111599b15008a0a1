package com.alnoro.wrenda.commonlibrary.tools.app;

import android.os.SystemClock;

/**
 * Tells a second tap that follows the last one too quickly, so a button does not act twice.
 */
public class ClickUtils {

    private static final long MIN_CLICK_INTERVAL_MS = 500;
    private static long lastClickTime;

    /**
     * True when the previous call came less than half a second ago; every call restarts the time.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
