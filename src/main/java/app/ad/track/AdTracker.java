/*
 * Turns an ad event into an analytics action and hands it to the Analytics tracker; callers build
 * the action with createAction first, then pass it to sendAction.
 */
package app.ad.track;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;

/**
 * Builds the analytics action of an ad event for one placement and sends it.
 */
public class AdTracker {
    public final Context context;
    public final String placement;

    public AdTracker(Context context, String placementId) {
        this.context = context;
        this.placement = placementId;
    }

    /**
     * The action is named by the event's value and tagged with the placement argument. passBack is
     * added only when non-null. Of the touch params, only downX and downY go out, as strings under
     * x and y.
     */
    public AdAction createAction(String placement, AdEvent event, AdParams params, String passBack) {
        AdAction action = new AdAction(event.value()).addParam("placement", placement);
        if (passBack != null) {
            action.addParam("passBack", passBack);
        }
        if (params != null) {
            action.addParam("x", String.valueOf(params.downX)).addParam("y", String.valueOf(params.downY));
        }
        return action;
    }

    public void sendAction(AdAction action) {
        Analytics.track(action);
    }
}
