/*
 * Computes width-to-height ratios rounded to two decimal places for the screen, a measured view or
 * any two numbers, plus a percentage form; it also holds named float ratio constants. Screen size
 * comes from DeviceProbe.getScreenSize, whose array holds width at index 0 and height at index 1.
 */
package com.jd.ad.sdk.util;

import android.content.Context;
import android.view.View;

import java.math.BigDecimal;

public class SizeUtils {

    public static final float RATIO_18 = 1.8f;
    public static final float RATIO_12 = 1.2f;
    public static final float RATIO_32 = 3.2f;

    public static final float RATIO_061 = 0.61f;


    public static final float RATIO_192 = 1.92f;

    public static final float RATIO_164 = 1.64f;
    public static final float RATIO_28 = 2.8f;
    public static final float RATIO_136 = 1.36f;

    public static final float RATIO_075 = 0.75f;

    public static final float RATIO_049 = 0.49f;

    public static double getScreenRatio(Context context) {
        int screenHeight = SizeUtils.getScreenHeight(context);
        int screenWidth = SizeUtils.getScreenWidth(context);
        // Width is divided by height, so a portrait screen gives a value below 1.
        return calcRatio(screenWidth, screenHeight);

    }


    public static float calcRatio(float x, float y) {
        float ratio = 0f;
        if (x != 0 && y != 0) {
            // Building the BigDecimals from strings keeps each float's printed digits; e.g. 1080
            // and 1920 give 0.5625, which rounds half-up to 0.56. A zero on either side returns 0
            // instead of dividing.
            ratio = new BigDecimal(String.valueOf(x)).divide(new BigDecimal(String.valueOf(y)), 2, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return ratio;
    }

    public static float calcRatio(int x, int y) {
        float ratio = 0f;
        if (x != 0 && y != 0) {
            ratio = new BigDecimal(String.valueOf(x)).divide(new BigDecimal(String.valueOf(y)), 2, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return ratio;
    }

    public static float getViewRatio(View view) {
        // Uses measured sizes, so before the view is measured both are 0 and the result is 0.
        int height = view.getMeasuredHeight();
        return SizeUtils.calcRatio(view.getMeasuredWidth(), height);
    }

    public static int calcRatioPercent(int x, int y) {
        int ratio = 0;
        if (x != 0 && y != 0) {
            // The two-place ratio is scaled by 100 and cast to int, e.g. 1080 and 1920 give 0.56
            // and then 56.
            ratio = (int) (new BigDecimal(String.valueOf(x)).divide(new BigDecimal(String.valueOf(y)), 2, BigDecimal.ROUND_HALF_UP).floatValue() * 100);
        }
        return ratio;
    }


    public static int getScreenHeight(Context context) {
        int[] screenSize = DeviceProbe.getScreenSize(context);
        return screenSize[1];
    }

    public static int getScreenWidth(Context context) {
        int[] screenSize = DeviceProbe.getScreenSize(context);
        return screenSize[0];
    }


}
