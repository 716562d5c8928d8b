package com.jd.ad.sdk.model;

import android.view.MotionEvent;

import com.jd.ad.sdk.macro.MacroResolver;

/**
 * Where the user touched an ad: the points of the last press and release (in px, relative to the
 * view). They become the value of __SDKAC__: "downX,downY,upX,upY".
 */
public class AdContext implements MacroResolver {
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    public void recordTouch(MotionEvent event) {
        // Move and cancel events are ignored. Each point keeps its last press or release until a
        // new one comes.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The cast drops the fraction, so 12.9 px becomes 12.
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
        }
    }

    public MacroResolver getMacroResolver() {
        return this;
    }

    @Override
    public String resolve(String link) {
        // The link is not read. Points not yet touched read 0. A press at (12,30) released at
        // (14,31) gives "12,30,14,31".
        return downX + "," + downY + "," + upX + "," + upY;
    }
}
