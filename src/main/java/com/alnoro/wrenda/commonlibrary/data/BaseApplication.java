package com.alnoro.wrenda.commonlibrary.data;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application base of the common library. Work handed to runInBackground runs on a shared pool of
 * background threads, never on the main thread; runOnMainThread brings work back to it.
 */
public class BaseApplication extends Application {

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    public void runInBackground(Runnable task) {
        backgroundExecutor.execute(task);
    }

    /**
     * Runs the task at once when called on the main thread, else queues it there.
     */
    public void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private static Intent pendingIntent;

    /**
     * Starts the screen from the activity, or, when that one is already finishing, keeps it until
     * the next screen resumes (takePendingIntent).
     */
    public static void startOrPendIntent(Activity activity, Intent intent) {
        if (activity.isFinishing()) {
            pendingIntent = intent;
        } else {
            activity.startActivity(intent);
        }
    }

    /** The screen waiting to be started, once; null when none. */
    public static Intent takePendingIntent() {
        Intent intent = pendingIntent;
        pendingIntent = null;
        return intent;
    }
}
