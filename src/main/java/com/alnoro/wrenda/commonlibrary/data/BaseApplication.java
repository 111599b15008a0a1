package com.alnoro.wrenda.commonlibrary.data;

import android.app.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application base of the common library. Work handed to runInBackground runs on a shared pool of
 * background threads, never on the main thread.
 */
public class BaseApplication extends Application {

    private final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    public void runInBackground(Runnable task) {
        backgroundExecutor.execute(task);
    }
}
