/*
 * Routes tasks to the Android main thread through the app's main Handler, running them inline when
 * the caller is already on that thread.
 */
package app.ad.layout;

import com.jd.ad.sdk.util.DisplayUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Run tasks in main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // An inline run finishes before this call returns. From other threads the task runs later,
        // in post order.
        if (DisplayUtils.isMainThread()) {
            runnable.run();
        } else {
            AppContext.getMainHandler().post(runnable);
        }
    }

    /** Runs the task on the main thread: now when called there, else posted. */
    public static void execute(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Unlike runOnUiThread, this always posts, even when called from the main thread.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        AppContext.getMainHandler().postDelayed(runnable, delayMillis);
    }

}
