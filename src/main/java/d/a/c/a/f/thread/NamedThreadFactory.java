/*
 * Creates threads in one ThreadGroup named from the given name, numbers them from 1 and makes
 * every one non-daemon.
 */
package d.a.c.a.f.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public final ThreadGroup group;
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    public NamedThreadFactory(String name) {
        this.group = new ThreadGroup("tt_img_" + name);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The thread name uses only the prefix and the counter, not the constructor's name, so
        // separate factories produce the same names. The atomic counter gives concurrent calls
        // distinct numbers.
        Thread thread = new Thread(this.group, runnable, "tt_img_" + this.threadCounter.getAndIncrement());
        // New threads inherit daemon status from their creator, so this resets them to user
        // threads.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        return thread;
    }
}
