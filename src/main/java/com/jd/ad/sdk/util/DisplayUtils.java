/*
 * Static helpers that read display metrics and configuration: dp and px conversions, screen size
 * classes, density buckets, orientation, dark mode and a main-thread check. Most read the given
 * context's resources, but getScreenLayoutSize, getScreenSizeType and getDensityLevel read
 * Resources.getSystem(), so they reflect the system configuration rather than the app's own
 * resources. Conversions round with +0.5f and then truncate to int.
 */
package com.jd.ad.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * 获取屏尺寸
     *
     * @return int
     */
    public static int getScreenLayoutSize() {
        Configuration config = Resources.getSystem().getConfiguration();
        // Returns the raw SCREENLAYOUT_SIZE bits rather than the 1-4 codes that getScreenSizeType
        // maps them to.
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
    }

    /**
     * 获取屏幕 densityDpi
     */
    public static int getDensityDpi(Context context) {
        return getDisplayMetrics(context).densityDpi;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns scaleSize converted to px. When baseSize in px is wider than the screen, the size
     * shrinks by the same ratio as baseSize to the screen width.
     */
    public static int scaleSize(Context context, int baseSize, int scaleSize) {
        // Both sizes are in dp. With base 400dp, scale 100dp and density 3, these give 1200px and
        // 300px; on a 1080px-wide screen the result is 1080 * 300 / 1200 = 270.
        int baseSizePx = dp2px(context, baseSize);
        int scaleSizePx = dp2px(context, scaleSize);
        int screenWidth = getScreenWidth(context);

        if (baseSizePx > screenWidth) {
            // Multiplies before dividing so integer division does not lose the ratio.
            scaleSizePx = screenWidth * scaleSizePx / baseSizePx;
        }
        return scaleSizePx;
    }

    public static int getDensityLevel() {
        Resources res = Resources.getSystem();
        int densityLevel = 1;// 当前dpi对应的密度等级，0为低密度，1为中密度，2为高密度
        int densityDpi = res.getDisplayMetrics().densityDpi;
        // A density of 0 counts as medium.
        if (densityDpi == 0) {
            return 1;
        }
        // Below 140 dpi is low (0), 140 to 200 is medium (1) and above 200 is high (2): 160 gives
        // 1 and 320 gives 2.
        if (densityDpi < 140) {
            densityLevel = 0;
        } else {
             if (densityDpi <= 200) {
                densityLevel = 1;
            } else {
                 densityLevel = 2;
             }
        }
        return densityLevel;
    }

    /**
     * 获取屏幕方向，context 为空时返回 0
     */
    public static int getOrientation(Context context) {
        // Unlike the other context-taking helpers here, this one accepts a null context.
        return context == null ? 0 : context.getResources().getConfiguration().orientation;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取屏尺寸类型
     *
     * @return typed int
     */
    public static int getScreenSizeType() {
        Configuration config = Resources.getSystem().getConfiguration();
        switch (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            // A masked value of 0 reaches the case labelled SCREENLAYOUT_LONG_UNDEFINED, which is
            // also 0, and falls through to return 0.
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return 1;

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return 2;

            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return 3;

            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return 4;

            case Configuration.SCREENLAYOUT_LONG_UNDEFINED:

            default:
                return 0;
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getWindowDensityDpi(Context context) {
        // Reads the default display's metrics through WindowManager rather than the context's
        // resources.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return (int)dm.densityDpi;
    }

    public static int getYDpi(Context context) {
        // The float dpi values are truncated to int, so 401.9 becomes 401.
        return (int)getDisplayMetrics(context).ydpi;
    }

    public static int getXDpi(Context context) {
        return (int)getDisplayMetrics(context).xdpi;
    }

    public static int dpToPx(Context context, float dpValue) {
        // Same result as dp2px, including its rounding.
        return dp2px(context, dpValue);
    }

    public static int pxToDp(Context context, int pxValue) {
        return px2dp(context, pxValue);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
