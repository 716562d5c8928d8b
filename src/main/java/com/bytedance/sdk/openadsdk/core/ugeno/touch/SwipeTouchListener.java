/*
 * Classifies each touch gesture on a view as a click or an upward swipe, reporting it to a
 * SwipeListener when the finger lifts. onTouch records the down position and flags movement once
 * the finger drifts vertically.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.util.ScreenUtils;

/**
 * 滑动view的监听
 */
public class SwipeTouchListener implements View.OnTouchListener {

    public Context context;

    public SwipeListener listener;
    //滑动手势识别向上滑动距离
    public int slideDistance;

    public float downY, currentY;

    public boolean move;

    public SwipeTouchListener(Context context, SwipeListener listener, int slideDistance) {
        this.context = context;
        this.slideDistance = slideDistance;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Each gesture starts as a tap, not with the last gesture's move.
                currentY = downY;
                move = false;
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = event.getY();
                // This 10 is raw pixels from getY, unlike the converted distance compared with
                // slideDistance.
                if (Math.abs(currentY - downY) > 10) {
                    move = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!move) {
                    if (listener != null) {
                        listener.onClick();
                    }
                } else {
                    int distance = ScreenUtils.pxToDp(context, Math.abs(currentY - downY));
                    // Screen Y grows downward, so a negative difference means an upward move. For
                    // example, down at 500 and last move at 300 fires onSwipe only if the
                    // converted 200 exceeds slideDistance. Downward or short moves count as
                    // clicks.
                    if (currentY - downY < 0 && distance > slideDistance) {
                        if (listener != null) {
                            listener.onSwipe();
                        }
                    } else {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                }
                break;
        }
        // Consuming every event keeps MOVE and UP arriving after DOWN.
        return true;
    }

    public interface SwipeListener {
        void onSwipe();

        void onClick();
    }
}
