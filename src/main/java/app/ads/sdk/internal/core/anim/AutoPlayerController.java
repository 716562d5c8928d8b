/*
 * Holds a target view and a scale animation on it. start builds a new animation on each call,
 * cancel or stop clears it, and isRunning reports whether one was started since the last cancel.
 */
package app.ads.sdk.internal.core.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Pulses a view (an ad's button) to draw the eye: it grows a little and shrinks back, once or,
 * repeating, until stopped.
 */
public class AutoPlayerController {
    private final boolean repeat;
    private View target;
    private Animation animation;

    public AutoPlayerController(boolean repeat) {
        this.repeat = repeat;
    }

    public void setTarget(View view) {
        target = view;
    }

    public void setView(View view) {
        setTarget(view);
    }

    public boolean isRunning() {
        return animation != null;
    }

    public void start() {
        // With no target, start does nothing, so setTarget or setView must come first.
        if (target == null) {
            return;
        }
        // Grows the view to 110% in each direction around its center.
        animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        // With REVERSE, a repeat count of 1 means one grow and one shrink: 600 ms each, 1200 ms in
        // all.
        animation.setRepeatCount(repeat ? Animation.INFINITE : 1);
        target.startAnimation(animation);
    }

    public void cancel() {
        if (target != null) {
            target.clearAnimation();
        }
        animation = null;
    }

    public void stop() {
        cancel();
    }
}
