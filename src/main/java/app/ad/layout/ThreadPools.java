/*
 * Creates two shared executors once, when the class is first loaded. backgroundExecutor is a
 * bounded pool sized from the processor count, and workingScheduler runs delayed or repeating work
 * on a single low-priority thread.
 */
package app.ad.layout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static final ScheduledExecutorService workingScheduler;
    public static final ExecutorService backgroundExecutor;

    static {
        int processors = Runtime.getRuntime().availableProcessors();
        // Counts below 4 are raised to 4, so the pool sizes never drop below core 5 and maximum 9.
        int realProcessors = (processors >= 4) ? processors : 4;

        ThreadFactory backgroundThreadFactory = new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // The counter starts at 1, so threads are named BackgroundThread-1,
                // BackgroundThread-2, and so on.
                int count = counter.getAndIncrement();
                Thread backgroundThread = new Thread(r, "BackgroundThread-" + count);
                backgroundThread.setPriority(Thread.NORM_PRIORITY + 2); // 7
                return backgroundThread;
            }
        };
        // For example, with 8 processors the pool keeps 9 core threads. Extra threads, up to 17 in
        // all, start only once 256 tasks are waiting in the queue, and they stop after 1 second
        // idle. When the queue is full and all 17 threads are busy, DiscardPolicy drops new tasks
        // without any error.
        backgroundExecutor = new ThreadPoolExecutor(realProcessors + 1, realProcessors * 2 + 1,
                1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(256),
                backgroundThreadFactory,
                new ThreadPoolExecutor.DiscardPolicy());

        // A single thread runs all scheduled tasks one at a time, so a slow task delays every
        // later one.
        workingScheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "WorkingThread");
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
        });
    }
}
