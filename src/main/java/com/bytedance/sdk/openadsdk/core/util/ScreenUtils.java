package com.bytedance.sdk.openadsdk.core.util;

import android.content.Context;

import com.jd.ad.sdk.util.DisplayUtils;

/** Screen sizes for the SDK's views. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int pxToDp(Context context, float px) {
        return DisplayUtils.px2dp(context, px);
    }

    /** In px; 0 where the system names no status bar. */
    public static int getStatusBarHeight(Context context) {
        // The dimension is looked up by name among the platform's resources. getIdentifier gives 0
        // when there is none, and getDimensionPixelSize would throw on that id.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
