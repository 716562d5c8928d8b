/*
 * Static checks on whether a view can be seen. They cover screen power state through reflection,
 * the basic visible-rect test, the visible-area ratio and a combined exposability test.
 * isViewExposable chains the cheap checks before the occlusion walk in ViewVisibilityUtils.
 */
package com.jd.ad.sdk.exposure;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;

import app.ad.layout.AppContext;

import java.lang.reflect.Method;

/**
 * View 可见状态判断工具
 */
public class ViewStateUtils {
    /**
     * 屏幕是否亮屏
     */
    public static boolean isScreenOn() {
        // isScreenOn is called by reflection, so a null power manager, a missing method or any
        // thrown error gives false.
        PowerManager pm = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
        boolean screenOn = false;
        try {
            Method method = pm == null ? null : pm.getClass().getMethod("isScreenOn");
            screenOn = (Boolean) (method == null ? Boolean.FALSE : method.invoke(pm));
        } catch (Throwable e) {
        }
        return screenOn;
    }

    /**
     * 判断 View 在屏上是否可见，不能判断是否在外层遮挡
     */
    public static boolean isViewVisible(View view){
        // A view with no parent or a visibility other than VISIBLE fails before any geometry is
        // measured.
        if (view != null && view.getVisibility() == View.VISIBLE && view.getParent() != null) {
            if (view.getGlobalVisibleRect(new Rect())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断 View 的面积与可见面积之比是否满足给定百分比
     * @param percent 百分比
     */
    public static boolean isViewAreaEnough(View view, int percent) {
        boolean isNeedAreaEnough = false;
        if (view != null && view.getVisibility() == View.VISIBLE && view.getParent() != null) {
            Rect rect = new Rect();
            if (view.getGlobalVisibleRect(rect)) {
                // The products are computed in long so that large widths times heights, and the
                // later multiplication by 100 or percent, do not overflow int.
                long totalArea = (long) rect.height() * rect.width();
                long viewArea = (long) view.getHeight() * view.getWidth();
                // Compares visible area against full view area scaled by percent. Example: view
                // 100 x 100, visible 100 x 50, percent 50 gives 500000 >= 500000, so true. An
                // empty visible rect always returns false.
                if (totalArea > 0 && totalArea * 100 >= viewArea * percent) {
                    isNeedAreaEnough = true;
                }
            }
        }
        return isNeedAreaEnough;
    }

    /**
     * view是否可曝光
     */
    public static boolean isViewExposable(View view) {
        if (view == null) {
            return false;
        }
        //屏幕亮屏
        return ViewStateUtils.isScreenOn()
                //依附于窗口
                && view.isAttachedToWindow()
                //view是否可见 - 只要此view上的任意一级父控件不可见，则子view将不可见
                && view.isShown()
                //是否被遮挡 - 需放置在最后，减少该循环的性能消耗：开销大、逻辑复杂
                && !ViewVisibilityUtils.isViewObscured(view);
    }

    /**
     * view是否显示在屏上
     */
    public static boolean isViewShownOnScreen(View view) {
        if(view == null)
            return false;
        // isShown checks the visibility of every ancestor, and isViewVisible adds the parent and
        // visible-rect checks.
        return view.isShown() && isViewVisible(view);
    }
}
