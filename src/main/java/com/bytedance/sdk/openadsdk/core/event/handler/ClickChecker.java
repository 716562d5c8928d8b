package com.bytedance.sdk.openadsdk.core.event.handler;

import android.view.View;

/** Tells whether a click on a view counts. */
public interface ClickChecker {
    /**
     * True when the tap counts; ExpressCreativeClickListener registers View::isShown.
     */
    boolean shouldHandleClick(View view);
}
