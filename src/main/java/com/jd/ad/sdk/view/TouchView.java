package com.jd.ad.sdk.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jd.ad.sdk.model.AdContext;

/** A container of an ad view that records the touches on it and passes them on unchanged. */
public class TouchView extends FrameLayout {
    private AdContext touchListener;

    public TouchView(Context context) {
        super(context);
    }

    public void setTouchPositionListener(AdContext touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // Touches are only recorded, never consumed, so child views still get every event.
            touchListener.recordTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
