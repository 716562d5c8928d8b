/*
 * Passes each touch to EventRecordFrameLayout.record before normal dispatch, so the touch data is
 * gathered even when a child consumes the event.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.ad.track.AdParams;

/**
 * A RelativeLayout that records its touches as EventRecordFrameLayout does.
 */
public class EventRecordRelativeLayout extends RelativeLayout {
    private AdParams eventInfo = new AdParams();

    public EventRecordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A down returns a fresh record, so the field must be reassigned from the returned value.
        eventInfo = EventRecordFrameLayout.record(this, event, eventInfo);
        return super.dispatchTouchEvent(event);
    }

    public AdParams getViewEventInfo() {
        return eventInfo;
    }
}
