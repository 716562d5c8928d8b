/*
 * Runs a per-second countdown for a skip button on the main thread, reporting each remaining value
 * to up to two skip interfaces and ending through a listener. Attaching a view starts it once the
 * view is on a window; detaching that view, a click, reaching zero or destruction of the ad's
 * activity ends it. The state field moves from READY to STARTED_RESUMED, toggles with
 * STARTED_PAUSED as the ad's activity pauses and resumes, and ends at OVER, after which nothing
 * restarts it.
 */
package com.jd.ad.sdk.nativeview;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadSkipInterface;
import app.ad.layout.AppContext;

import java.lang.ref.WeakReference;

/**
 * 跳过按钮显示时长控制器
 *
 * <p>将控制本控制器开启者必须负责保证控制器能够正确{@link #attachView(View)}和{@link #finish()}，
 * 否则有内存泄露的风险</p>
 */
public class SkipCountdownController {

    /**
     * Sentinel adHash when the ad has no activity; with it, lifecycle callbacks are never
     * registered, so activity events cannot pause or end the countdown.
     */
    public static final int INVALID_HASH = -1;

    /**
     * Held weakly so the controller does not keep the skip views alive; a collected reference is
     * simply skipped on each tick.
     */
    public WeakReference<JadSkipInterface> secondarySkipInterface;
    public final Application application;
    public final int adHash;
    public WeakReference<JadSkipInterface> skipInterface;
    /**
     * Used only for countdownTask, which is why pause and finish may clear every pending message
     * on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Decremented by each tick and reset to 0 by finish; values below 1 or above 30 are replaced
     * by 5 only when the countdown starts.
     */
    public int countdownSeconds;
    public View attachedView;
    public SkipViewListener viewListener;
    @NonNull
    public LifecycleState state = LifecycleState.READY;
    public JadNativeAd nativeAd;

    /**
     * jadNativeAd must be non-null, since its activity is read here.
     */
    public SkipCountdownController(JadNativeAd jadNativeAd) {
        nativeAd = jadNativeAd;
        application = AppContext.getContext();
        // 广告所在Activity的hashCode，用于匹配生命周期回调
        adHash = jadNativeAd.getActivity() != null ? jadNativeAd.getActivity().hashCode() : INVALID_HASH;
    }

    public enum LifecycleState {
        READY, STARTED_RESUMED, STARTED_PAUSED, OVER
    }

    private void setState(@NonNull LifecycleState state) {
        this.state = state;
    }

    /**
     * Runs once per second on the main thread. It reports the current value before decrementing,
     * so a countdown of 5 reports 5,4,3,2,1,0 (six ticks), then fires onCountdownEnd and finishes.
     */
    public final Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            if (skipInterface != null && skipInterface.get() != null) {
                skipInterface.get().onTimeChange(nativeAd, countdownSeconds);
            }
            if (secondarySkipInterface != null && secondarySkipInterface.get() != null) {
                secondarySkipInterface.get().onTimeChange(nativeAd, countdownSeconds);
            }
            countdownSeconds--;
            if (countdownSeconds < 0) {
                if (viewListener != null) {
                    // The primary skip interface is passed as a View; null when none was set or it
                    // has been collected.
                    viewListener.onCountdownEnd(skipInterface == null ? null : (View) skipInterface.get());
                }
                // finish leaves state OVER, so a later attach or resume cannot restart the
                // countdown.
                finish();
            } else {
                // One second between ticks: with a countdown of 5, the first tick runs at once and
                // the last about five seconds later.
                mainHandler.postDelayed(countdownTask, 1000);
            }
        }
    };

    public void setSecondarySkipInterface(JadSkipInterface secondarySkipInterface) {
        this.secondarySkipInterface = new WeakReference<>(secondarySkipInterface);
    }

    public void setSkipInterface(JadSkipInterface skipInterface) {
        this.skipInterface = new WeakReference<>(skipInterface);
    }

    public void setViewListener(SkipViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /**
     * <p>获取跳过按钮剩余显示秒数</p>
     *
     * @return 跳过按钮显示时长
     */
    public int getCountdown() {
        return countdownSeconds;
    }

    /**
     * <p>设置该控制器开启后跳过按钮显示时长，取值不在1到30之间时将使用默认值5</p>
     *
     * @param countdown 跳过按钮显示时长
     */
    public void setCountdown(int countdown) {
        this.countdownSeconds = countdown;
    }

    /**
     * <p>当提供跳过按钮的{@link View}被绑定到窗口上时，此次动作将触发倒计时计时器，因此必须调用该方法</p>
     *
     * @param view 提供跳过按钮的{@link View}
     */
    public void attachView(View view) {
        attachedView = view;
        // Each call adds another listener; repeated callbacks are harmless because startIfReady
        // acts only in READY and finish acts only once.
        attachedView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startIfReady();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removing the view from its window ends the countdown for good rather than
                // pausing it.
                finish();
            }
        });
        // A view already on a window gets no attach callback, so the countdown is started here
        // instead.
        if (isViewAttached()) {
            startIfReady();
        }
    }

    /**
     * Replaces any listener set by setViewListener; view may be null, in which case only the
     * listener is stored.
     */
    public void setOnClickListener(View view, final SkipClickListener clickListener) {
        this.viewListener = clickListener;
        if (null != view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewListener != null) {
                        // If setViewListener later installed a listener that is not a
                        // SkipClickListener, clicks are ignored.
                        if (viewListener instanceof SkipClickListener) {
                            ((SkipClickListener) viewListener).onClick(v);
                            // Cleared so later clicks do nothing; finish also removes the pending
                            // tick, so onCountdownEnd never follows a click.
                            viewListener = null;
                            finish();
                        }
                    }
                }
            });
        }
    }

    private boolean isViewAttached() {
        return attachedView == null ? false : attachedView.isAttachedToWindow();
    }

    private void startIfReady() {
        if (state == LifecycleState.READY) {
            start();
        }
    }

    /**
     * Posts the next tick at once rather than after the rest of the interrupted second, so a pause
     * shortens that second.
     */
    private void resumeIfPaused() {
        if (state == LifecycleState.STARTED_PAUSED) {
            startCountdown();
        }
    }

    private void pauseIfResumed() {
        if (state == LifecycleState.STARTED_RESUMED) {
            pauseCountdown();
        }
    }

    /**
     * <p>只响应广告所在Activity的恢复、暂停与销毁，据此恢复、暂停或结束倒计时</p>
     */
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Matching is by the hashCode of the activity captured at construction, so events from
            // other activities are ignored.
            if (activity.hashCode() == adHash) {
                resumeIfPaused();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity.hashCode() == adHash) {
                pauseIfResumed();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity.hashCode() == adHash) {
                finish();
            }
        }
    };

    private void registerLifecycleCallbacks() {
        if (application == null || INVALID_HASH == adHash) {
            return;
        }
        // Unregistering first keeps the same callbacks object from being registered twice on the
        // application.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void unregisterLifecycleCallbacks() {
        if (application == null) {
            return;
        }
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void start() {
        setState(LifecycleState.STARTED_RESUMED);
        // The range check happens only here, at first start; for example setCountdown(0) or
        // setCountdown(45) runs as 5.
        if (countdownSeconds < 1 || countdownSeconds > 30) {
            countdownSeconds = 5;
        }
        // The first tick runs right away, reporting the full value.
        mainHandler.post(countdownTask);
        registerLifecycleCallbacks();
    }

    private void startCountdown() {
        setState(LifecycleState.STARTED_RESUMED);
        mainHandler.post(countdownTask);
    }

    private void pauseCountdown() {
        setState(LifecycleState.STARTED_PAUSED);
        // Drops the pending tick; countdownSeconds keeps the value the next tick will report on
        // resume.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void finish() {
        // finish can be reached from a click, a detach, an activity destroy and the last tick;
        // this guard makes repeats no-ops.
        if (state == LifecycleState.OVER) {
            return;
        }
        setState(LifecycleState.OVER);
        // getCountdown returns 0 once finished.
        countdownSeconds = 0;
        mainHandler.removeCallbacksAndMessages(null);
        unregisterLifecycleCallbacks();
    }

    /**
     * Notified with the skip view only when the countdown ends by reaching zero, not on click,
     * detach or destroy.
     */
    public interface SkipViewListener {
        void onCountdownEnd(View v);
    }

    /**
     * Click variant installed by setOnClickListener; after its onClick the countdown finishes
     * without an end notification.
     */
    public interface SkipClickListener extends SkipViewListener {
        void onClick(View v);
    }
}
