/*
 * Sends bare ad event actions from the background executor, tagged with placement and pass-back
 * value but carrying no params or monitor URLs.
 */
package app.ad.track;

import android.content.Context;

import app.ad.layout.ThreadPools;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

public class SimpleAdTracker extends AdTracker {

    public SimpleAdTracker(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Submit log
     *
     * @param event      用户行为
     * @param adPassBack 接口解析返回到客户端的回传值
     * @see AdTracker
     */
    public void trackEvent(final AdEvent event, final String adPassBack) {
        // The caller returns at once; the action is created and sent later on the background
        // thread.
        ThreadPools.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdAction action = createAction(placement, event, null, adPassBack);
                sendAction(action);
            }
        });
    }

}
