/*
 * Three pools built the same way, each with equal core and maximum thread counts and an unbounded
 * queue. Tasks beyond the thread count wait in the queue instead of starting new threads.
 */
package com.jd.ad.sdk.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The SDK's thread pools: network requests run on ioExecutor. Idle threads end after 30 s. */
public class ExecutorPools {
    public static final ThreadPoolExecutor defaultExecutor = pool(4);
    public static final ThreadPoolExecutor ioExecutor = pool(8);
    public static final ThreadPoolExecutor cpuExecutor = pool(Runtime.getRuntime().availableProcessors());

    private static ThreadPoolExecutor pool(int threads) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Because core equals maximum, the 30 s keep-alive would otherwise never apply; this lets
        // idle core threads end too.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
