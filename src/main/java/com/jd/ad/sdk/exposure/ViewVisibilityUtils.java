/*
 * Decides whether a view is hidden. It first requires the view's global visible rect to cover its
 * full measured size. It then walks up the parent chain and, at each level, tests the later
 * siblings, which are drawn on top, for visibility and overlap with the view's rect.
 */
package com.jd.ad.sdk.exposure;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ViewVisibilityUtils {

    /**
     * Linear scan that returns the child count when the view is not a child of the group. The
     * caller then has no later siblings to check.
     */
    public static int getChildIndex(View view, ViewGroup group) {
        int index;
        for (index = 0; index < group.getChildCount() && group.getChildAt(index) != view; ++index)
            ;
        return index;
    }

    /**
     * 遮挡判定算法
     * 两个条件判定，一个是此view是否已完整显示出来，另一个就是是否被其他控件挡住了
     * 判断方法：
     * 在所有父控件布局中，通过游标的方法，得到此view前层的所有其他view，
     * 依次判断该view是否与此view相交。
     *
     * @return view 未完整显示或被前层 view 遮挡时返回 true
     */
    public static boolean isViewObscured(View view) {
        Rect viewRect = new Rect();
        boolean isVisible = view.getGlobalVisibleRect(viewRect);
        //可见区域需覆盖测量后的完整高宽
        boolean isHeightFulled = (viewRect.bottom - viewRect.top) >= view.getMeasuredHeight();
        boolean isWidthFulled = (viewRect.right - viewRect.left) >= view.getMeasuredWidth();
        if (!isVisible || !isHeightFulled || !isWidthFulled) {
            return true;
        }
        View currentView = view;
        ViewGroup currentParent = null;
        // 逐级向上，检查每层中绘制在当前 view 之上的兄弟 view
        while (true) {
            // After the first level, the parent found last becomes the view whose later siblings
            // are checked.
            if (currentParent != null) {
                currentView = currentParent;
            }

            // The walk ends at the root, whose parent is not a ViewGroup, with no overlap found.
            if (!(currentView.getParent() instanceof ViewGroup)) {
                break;
            }

            currentParent = (ViewGroup) currentView.getParent();

            int currentIndex = getChildIndex(currentView, currentParent);

            // Children after currentIndex are drawn later, so only they can cover the current
            // view, and only while they are visible.
            for (int i = currentIndex + 1; i < currentParent.getChildCount(); ++i) {
                Rect rect = new Rect();
                // The rect always comes from the original view and not from the ancestor at this
                // level, so siblings are tested against what is actually on screen.
                view.getGlobalVisibleRect(rect);
                View otherView = currentParent.getChildAt(i);
                Rect otherRect = new Rect();
                otherView.getGlobalVisibleRect(otherRect);
                if (otherView.getVisibility() == View.VISIBLE && Rect.intersects(rect, otherRect)) {
                    return true;
                }
            }

        }
        return false;
    }
}
