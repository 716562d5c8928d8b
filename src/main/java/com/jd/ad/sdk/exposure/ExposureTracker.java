/*
 * Tracks whether an ad view has been exposed, by polling its on-screen geometry through a message
 * handler that calls back into handleMessage. Tracking starts in init or startTracking, which send
 * MSG_INIT once the view is attached to a window. The messages then advance from MSG_INIT to
 * MSG_CHECK_VISIBLE, which repeats every DELAY_MILLIS until the view is drawn, then to
 * MSG_CHECK_EXPOSURE, which repeats until the exposure check passes, and finally to MSG_EXPOSE,
 * which confirms the check one period later. The shared ExposureState flags let each listener
 * callback fire at most once per state object. A reported exposure calls resetState, which drops
 * the listener and handler and ends polling.
 */
package com.jd.ad.sdk.exposure;

import android.graphics.Rect;
import android.os.Message;
import android.view.View;

import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.model.ExposureInfo;
import com.jd.ad.sdk.state.ExposureState;

import java.lang.ref.WeakReference;

/**
 * 曝光计算工具
 */
public class ExposureTracker implements ExposureHandler.MessageCallback {
    /**
     * Message codes for the polling steps, in the order the handler moves through them.
     */
    public static final int MSG_INIT = 1;
    public static final int MSG_CHECK_VISIBLE = 2;
    public static final int MSG_CHECK_EXPOSURE = 3;
    public static final int MSG_EXPOSE = 4;
    /**
     * Volatile because resetState clears it after an exposure while queued messages may still read
     * it, and every use checks it for null first.
     */
    public volatile ExposureListener listener;
    public int scene;
    /**
     * Holds the invisible-reported, visible-reported and exposed flags that stop a callback from
     * repeating. It is shared with the caller, so a state object that is already exposed blocks
     * further reports.
     */
    public ExposureState exposureState;
    public WeakReference<View> viewRef;
    /**
     * Null until startTracking finds a live view, and set back to null by resetState; every use
     * checks for null.
     */
    public ExposureHandler handler;
    /**
     * Polling period in milliseconds. It also sets the gap between the first passing check and the
     * confirming check, and it is the delta passed to onExpose.
     */
    public static final int DELAY_MILLIS = 1000;

    /**
     * 设置指定的 View 为当前的 View
     * @param view 曝光目标 View
     */
    public void setView(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * 曝光结果的监听
     */
    public interface ExposureListener {
        /**
         * 曝光成功回调
         */
        void onExpose(long delta, ExposureInfo exposureInfo, int exposureReason);

        /**
         * View 已绘制在屏上时回调
         */
        void onVisible(ExposureInfo exposureInfo);

        /**
         * 开始检查时回调
         */
        void onInvisible(ExposureInfo exposureInfo);
    }

    /**
     * Every field is assigned before startTracking, because startTracking reads the view reference
     * and queued messages read the state, scene and listener.
     */
    public void init(ExposureState state, int scene, View view, ExposureListener listener) {
        this.exposureState = state;
        this.listener = listener;
        this.scene = scene;
        setView(view);
        startTracking();
    }

    /**
     * 强制曝光
     */
    public void forceExpose() {
        // Skipped when the state is missing or already exposed. With force set, tryExpose reports
        // even when the visible geometry does not pass the exposure check.
        if (this.exposureState != null && !exposureState.isExposed()) {
            tryExpose(true, SdkConfig.ExposureMode.EXPOSURE_FORCE.getCode());
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            /**
             * 初始化曝光状态，如果关联的 View 可见，则检查下一步
             */
            case MSG_INIT: {
                View exposureView = getView();
                if (exposureView != null && exposureView.getVisibility() == View.VISIBLE) {
                    // First pass only: later MSG_INIT messages skip this block once the state
                    // records the report.
                    if (listener != null && exposureState != null && !exposureState.isInvisibleReported()) {
                        Rect rect = new Rect();
                        int calWidth = 0, calHeight = 0;
                        // When no part of the view is on screen, the reported visible size stays 0
                        // x 0 while the full width and height still come from the view.
                        if (exposureView.getGlobalVisibleRect(rect)) {
                            calWidth = rect.width();
                            calHeight = rect.height();
                        }
                        ExposureInfo exposureInfo = new ExposureInfo(
                                scene,
                                calWidth,//计算view的真实宽
                                calHeight,//计算view的真实高
                                exposureView.getWidth(),//真实宽
                                exposureView.getHeight());//真实高
                        listener.onInvisible(exposureInfo);
                        exposureState.setInvisibleReported(true);
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_CHECK_VISIBLE);
                    }
                } else {
                    // The view is gone or not VISIBLE, so all queued messages are dropped. Polling
                    // stops here, and this class has no path that restarts it.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }
            break;
            /**
             * 检查 View 是否已绘制在屏上，未绘制则稍后再查。
             * 已绘制则上报可见，并进入曝光条件检查。
             */
            case MSG_CHECK_VISIBLE: {
                View exposureView = getView();
                if (exposureView != null && exposureView.getVisibility() == View.VISIBLE) {
                    //view没绘制完成，过1000检查继续MSG_CHECK_VISIBLE
                    if (!isViewDrawn()) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_CHECK_VISIBLE, DELAY_MILLIS);
                        }
                    } else {
                        // onVisible is reported only once per state, but the move to
                        // MSG_CHECK_EXPOSURE happens on every drawn pass.
                        if (listener != null && exposureState != null && !exposureState.isVisibleReported()) {
                            Rect rect = new Rect();
                            exposureView.getGlobalVisibleRect(rect);

                            ExposureInfo exposureInfo = new ExposureInfo(
                                    scene,
                                    rect.width(),//计算view的真实宽
                                    rect.height(),//计算view的真实高
                                    exposureView.getWidth(),//真实宽
                                    exposureView.getHeight());//真实高
                            listener.onVisible(exposureInfo);
                            exposureState.setVisibleReported(true);
                        }
                        //view绘制完成，跳MSG_CHECK_EXPOSURE执行下一步检查
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_CHECK_EXPOSURE);
                        }
                    }
                } else {
                    //view为null，或者不可见，删除定时轮询计划
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }
            break;
            /**
             * 轮询检查是否达到曝光条件。若达到则过1000毫秒再次确认。
             */
            case MSG_CHECK_EXPOSURE: {
                View exposureView = getView();
                if (exposureView != null && exposureView.getVisibility() == View.VISIBLE) {
                    // The check has passed once, so a confirming MSG_EXPOSE is queued one period
                    // later instead of reporting at once.
                    if (isExposed()) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_EXPOSE, DELAY_MILLIS);
                        }
                    } else {
                        //未满足曝光条件，过1000毫秒继续检查曝光状态
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_CHECK_EXPOSURE, DELAY_MILLIS);
                        }
                    }
                } else {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }
            break;
            /**
             * 曝光条件仍然满足则尝试有效曝光，并停止轮询。
             */
            case MSG_EXPOSE: {
                View exposureView = getView();
                if (exposureView != null && exposureView.getVisibility() == View.VISIBLE) {
                    // The confirming check. The view has to pass at two checks DELAY_MILLIS apart.
                    // For example, if it passes at t and again at t+1000 ms, it is reported;
                    // otherwise polling returns to MSG_CHECK_EXPOSURE.
                    if (isExposed()) {
                        if (exposureState != null && !exposureState.isExposed()) {
                            tryExpose(false, SdkConfig.ExposureMode.EXPOSURE_VALID.getCode());
                        }
                        // Clears any leftover messages, including when the state was already
                        // exposed and nothing was reported.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                    } else {
                        //未满足曝光条件，过1000毫秒继续检查曝光状态
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_CHECK_EXPOSURE, DELAY_MILLIS);
                        }
                    }
                } else {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }
            break;
        }
    }

    /**
     * 尝试曝光
     * 检查 View 是否满足曝光条件，若满足则上报曝光，并更新曝光标志位
     *
     * @param force 为 true 时不要求曝光信息有效
     */
    private void tryExpose(boolean force, int reason) {
        // A forced exposure is reported whatever part of the view is on screen.
        if (isExposed() || force) {
            View exposureView = getView();
            if (listener != null && exposureView != null) {
                Rect rect = new Rect();
                exposureView.getGlobalVisibleRect(rect);
                ExposureInfo exposureInfo = new ExposureInfo(
                        scene,
                        rect.width(),//计算view的真实宽
                        rect.height(),//计算view的真实高
                        exposureView.getWidth(),//真实宽
                        exposureView.getHeight());//真实高
                //只有认定曝光有效，才会去执行后续逻辑  force只有在用户强制调用forceExpose才会发生
                if (exposureInfo.isValid() || force) {
                    // The exposed flag is set before onExpose runs, so a forceExpose or MSG_EXPOSE
                    // arriving from inside the callback does not report a second time.
                    if (exposureState != null) {
                        exposureState.setExposed(true);
                    }
                    // resetState runs after the callback, so this listener is called at most once
                    // per tracker.
                    listener.onExpose(DELAY_MILLIS, exposureInfo, reason);
                    //曝光后重置状态
                    resetState();
                }
            }
        }
    }

    /**
     * Passes only when the view exists, part of it is on screen, and an ExposureInfo built from
     * the visible and full sizes reports isValid.
     */
    private boolean isExposed() {
        View exposureView = getView();
        if (exposureView != null) {
            Rect rect = new Rect();
            if (exposureView.getGlobalVisibleRect(rect)) {
                ExposureInfo exposureInfo = new ExposureInfo(
                        scene,
                        rect.width(),//计算view的真实宽
                        rect.height(),//计算view的真实高
                        exposureView.getWidth(),//真实宽
                        exposureView.getHeight());
                if (exposureInfo.isValid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 重置所有状态
     */
    private void resetState() {
        //释放引用
        this.listener = null;
        //移除所有等待发送
        if (handler != null) {
            // Removing queued messages before dropping the handler stops any pending poll from
            // running after the exposure.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 获取 View，可能已被回收而返回 null
     */
    private View getView() {
        // Null either before setView or after the view has been garbage collected, because only a
        // weak reference is held.
        return viewRef != null ? viewRef.get() : null;
    }

    /**
     * Drawn means the global visible rect is at least 1 x 1 pixel. A 0-width or 0-height rect
     * counts as not drawn.
     */
    private boolean isViewDrawn() {
        View view = getView();
        if (view != null) {
            Rect rect = new Rect();
            if (view.getGlobalVisibleRect(rect)) {
                if (rect.width() >= 1 && rect.height() >= 1) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 开始曝光计算
     */
    public void startTracking() {
        // Does nothing if the view is already gone. The new handler gets this tracker as its
        // callback, so its messages return to handleMessage.
        View view = getView();
        if (view != null) {
            handler = new ExposureHandler(this);
            /**
             * 是否依附于 Window 上
             * isAttachedToWindow
             */
            if (view.isAttachedToWindow()) {
                //发送一个空消息，不带参数，只带有代表消息动作的 what 参数
                handler.sendEmptyMessage(MSG_INIT);
                // The view is already attached, so MSG_INIT has been sent. This listener only
                // removes itself on detach and never sends MSG_INIT again on a later attach.
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (view != null) {
                            view.removeOnAttachStateChangeListener(this);
                        }
                    }
                });
            } else {
                // The view is not yet attached, so MSG_INIT waits for the first attach. The
                // listener removes itself on detach.
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // The handler is null after an exposure has been reported, so a later
                        // attach does not restart polling.
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_INIT);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (view != null) {
                            view.removeOnAttachStateChangeListener(this);
                        }
                    }
                });
            }
        }
    }
}
