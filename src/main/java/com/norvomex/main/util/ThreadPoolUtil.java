package com.norvomex.main.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared background pool: execute runs a task on it at once, executeDelay after the
 * given number of milliseconds.
 */
public class ThreadPoolUtil {

    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    public static void execute(Runnable task) {
        if (task != null) {
            pool.execute(task);
        }
    }

    public static void executeDelay(final Runnable task, long delayMillis) {
        if (task != null) {
            timer.schedule(new Runnable() {
                @Override
                public void run() {
                    pool.execute(task);
                }
            }, delayMillis, TimeUnit.MILLISECONDS);
        }
    }
}
