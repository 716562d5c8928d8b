package com.xiaomi.ad.common.util;

import android.content.Context;

import com.jd.ad.sdk.util.DisplayUtils;

public class AndroidUtils {
    public static int px2dp(Context context, int px) {
        return DisplayUtils.px2dp(context, px);
    }
}
