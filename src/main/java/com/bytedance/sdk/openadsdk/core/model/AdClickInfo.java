package com.bytedance.sdk.openadsdk.core.model;

import android.view.View;

/** A click on an express ad: the view that was tapped and when. */
public class AdClickInfo {
    public final View view;
    /**
     * Taken when the object is built, which onClick does at the tap.
     */
    public final long time = System.currentTimeMillis();

    public AdClickInfo(View view) {
        this.view = view;
    }
}
