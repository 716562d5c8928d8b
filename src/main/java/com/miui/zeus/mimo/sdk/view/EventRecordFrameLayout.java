package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.ad.track.AdParams;

/**
 * A FrameLayout that records where it is touched (down, move, up), its size and its place on the
 * screen, for the click reports of the ad it holds.
 */
public class EventRecordFrameLayout extends FrameLayout {
    /**
     * Replaced rather than reset on each down, so a record handed out earlier keeps the values of
     * its own gesture.
     */
    private AdParams eventInfo = new AdParams();

    public EventRecordFrameLayout(Context context) {
        super(context);
    }

    public EventRecordFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded before the children get the event, so the record stays current even when a
        // child consumes the touch.
        eventInfo = record(this, event, eventInfo);
        return super.dispatchTouchEvent(event);
    }

    public AdParams getViewEventInfo() {
        return eventInfo;
    }

    /** Adds the touch to the record of the view's current gesture; a down starts a new record. */
    static AdParams record(View view, MotionEvent event, AdParams info) {
        // Coordinates are relative to this view and cut to whole pixels.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                info = new AdParams();
                info.downX = x;
                info.downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the last move of a gesture is kept.
                info.moveX = x;
                info.moveY = y;
                break;
            case MotionEvent.ACTION_UP:
                info.upX = x;
                info.upY = y;
                // Size and screen place are read at the up, so they reflect the layout at the
                // moment of the click.
                info.viewWidth = view.getWidth();
                info.viewHeight = view.getHeight();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                info.screenX = location[0];
                info.screenY = location[1];
                break;
            // Cancel and extra-pointer events leave the record as it is.
            default:
                break;
        }
        return info;
    }
}
