package com.alnoro.wrenda.commonlibrary.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short background jobs (downloads, file work) on a small shared pool of threads.
 */
public class TaskExecutor {

    private static final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
