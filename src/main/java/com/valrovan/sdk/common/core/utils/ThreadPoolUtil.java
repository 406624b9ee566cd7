/*
 * Wraps one process-wide cached thread pool that runs Runnable and Callable tasks in the
 * background.
 */
package com.valrovan.sdk.common.core.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolUtil {

    /**
     * A cached pool starts a new thread whenever no idle thread is free and reuses threads that
     * have been idle for less than a minute, so the number of threads has no bound.
     */
    private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        THREAD_POOL.execute(runnable);
    }

    public static Future<?> submit(Runnable runnable) {
        return THREAD_POOL.submit(runnable);
    }

    public static Future<?> submit(Callable<?> callable) {
        return THREAD_POOL.submit(callable);
    }

    /**
     * The returned Future yields t once the runnable completes.
     */
    public static <T> Future<?> submit(Runnable runnable,T t) {
        return THREAD_POOL.submit(runnable,t);
    }

    /**
     * The pool is final and is never recreated, so after this call every execute or submit is
     * rejected with RejectedExecutionException. Tasks that are already queued still run.
     */
    public static void shutdownThreadPool() {
        if (THREAD_POOL != null && !THREAD_POOL.isShutdown()){
            THREAD_POOL.shutdown();
        }
    }
}
