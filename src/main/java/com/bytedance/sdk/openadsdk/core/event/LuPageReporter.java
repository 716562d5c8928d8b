package com.bytedance.sdk.openadsdk.core.event;

/** Hears how the ad-list page renders. */
public interface LuPageReporter {
    /**
     * code and message tell why the render failed.
     */
    void onError(int code, String message);

    void onRenderStart();

    /** requestTime: when the list it renders was requested (ms). */
    void onRenderFinish(long requestTime);
}
