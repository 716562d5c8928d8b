package app.ad.sdk.core.internal.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay, then again each period, until cancelled.
 */
public class CountDownHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public void schedule(long delayMs, final long periodMs, final Runnable task) {
        // Cancelling first keeps one tick chain alive; a second schedule replaces the first.
        cancel();
        tick = new Runnable() {
            @Override
            public void run() {
                task.run();
                // Reposted only after the task returns, so a slow task delays later runs instead
                // of overlapping them.
                handler.postDelayed(this, periodMs);
            }
        };
        handler.postDelayed(tick, delayMs);
    }

    public void cancel() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
