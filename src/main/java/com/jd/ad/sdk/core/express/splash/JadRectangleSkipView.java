package com.jd.ad.sdk.core.express.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The skip button of a splash ad: counts down its seconds once started, then tells its listener
 * the time is up; a tap tells it at once. removeCallbacks(null) and detaching stop the countdown.
 */
public class JadRectangleSkipView extends TextView {
    private int seconds;
    private OnSkipListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // After detach, removeCallbacks no longer reaches a tick already in the window's
            // queue, so that tick stops here; start() posts the countdown again on attach.
            if (!isAttachedToWindow()) {
                return;
            }
            if (seconds <= 0) {
                // The listener must be set by init before start. onSkip fires once and no further
                // tick is posted.
                listener.onSkip(JadRectangleSkipView.this);
                return;
            }
            // The count is shown before it is lowered. From 5, the button shows 5, 4, 3, 2 and 1,
            // then calls onSkip one second later.
            setText("Skip " + seconds);
            seconds--;
            postDelayed(this, 1000);
        }
    };

    public JadRectangleSkipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param seconds length of the countdown, 1 to 30 (else 5) */
    public void init(int seconds, final OnSkipListener listener) {
        // Lengths out of range fall back to 5, so the countdown never starts at 0 or less and
        // never runs past 30 seconds.
        this.seconds = seconds < 1 || seconds > 30 ? 5 : seconds;
        this.listener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap goes only to onClick. The countdown keeps running unless
                // removeCallbacks(null) stops it.
                listener.onClick(view);
            }
        });
    }

    public void start() {
        // Any pending tick is dropped first, so repeated calls don't run two countdowns at double
        // speed. The seconds already counted are not reset.
        removeCallbacks(tick);
        post(tick);
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // A null action stands for this view's own tick, so callers can stop the countdown without
        // holding it.
        return super.removeCallbacks(action != null ? action : tick);
    }

    public interface OnSkipListener {
        void onClick(View view);

        void onSkip(View view);
    }
}
