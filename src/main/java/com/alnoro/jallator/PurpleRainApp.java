package com.alnoro.jallator;

import android.os.Handler;
import android.os.Looper;

import com.alnoro.wrenda.commonlibrary.data.BaseApplication;

/**
 * The app's Application. The instance created last is kept for code that has no Context at hand.
 */
public class PurpleRainApp extends BaseApplication {

    private static PurpleRainApp lastInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PurpleRainApp getLastInstance() {
        return lastInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lastInstance = this;
    }

    /**
     * Queues the task on the main thread, also when called from it: the task runs after the
     * caller returns.
     */
    public void postToMainThread(Runnable task) {
        mainHandler.post(task);
    }
}
