/*
 * Finds the Activity behind a view by climbing its parent chain, and tells whether an Activity can
 * no longer be used.
 */
package app.ad.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;

public class ActivityUtils {

    /**
     * 在View的祖先控件查找Activity
     *
     * @param view Activity内容容器控件
     */
    public static Activity findActivity(View view) {
        Activity activity = null;
        // The loop stops at the first view whose context is itself an Activity. It ends with null
        // when a parent is not a View, such as the root's parent.
        while (view != null) {
            Context context = view.getContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
            } else {
                view = null;
            }
        }
        return activity;
    }

    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

}
