package com.jd.ad.sdk.tracker;

import android.os.Handler;
import android.os.Looper;

/**
 * Watches how long an ad takes once requested: if the tolerate time passes before the ad
 * reaches an end (rendered, failed or dismissed: any tracked event), the listener is told.
 */
public class AdEventTracker {
    private final long tolerateMillis;
    /**
     * Uses the main looper, so the countdown and the listener call run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private volatile boolean countdownFinished;
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            countdownFinished = true;
            if (listener != null) {
                listener.onCountdownFinish();
            }
        }
    };

    /** @param tolerateTime seconds; 0 or less waits without end */
    public AdEventTracker(float tolerateTime) {
        // Seconds to millis, truncated: 2.5 gives 2500, and 0.0005 gives 0, which means no
        // countdown.
        tolerateMillis = (long) (tolerateTime * 1000);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void trackRequest() {
        // Resets and cancels first, so a repeated request restarts the wait instead of stacking
        // two countdowns.
        countdownFinished = false;
        handler.removeCallbacks(countdown);
        if (tolerateMillis > 0) {
            handler.postDelayed(countdown, tolerateMillis);
        }
    }

    /** The ad reached an end (2 rendered, 5 dismissed, 6 load failed, 7 render failed): no countdown. */
    public void track(int event) {
        // Any event cancels the pending countdown; isCountdownFinished keeps its value.
        handler.removeCallbacks(countdown);
    }

    public boolean isCountdownFinished() {
        return countdownFinished;
    }

    public interface Listener {
        void onCountdownFinish();
    }
}
