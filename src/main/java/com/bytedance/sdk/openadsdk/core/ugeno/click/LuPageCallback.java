package com.bytedance.sdk.openadsdk.core.ugeno.click;

import android.view.View;

/** Hears the ad-list page: its view once rendered, or the error code (-1 template, -2 list, -3 bind). */
public interface LuPageCallback {
    /**
     * The code tells which stage of the page failed: -1 the template, -2 the list, -3 the binding.
     */
    void onError(int code);

    void onRendered(View view);
}
