package sdk.adsdk.common.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity (in a new task from a context that is no activity) and tells the callback
 * (may be null) whether it started.
 */
public final class ActivityStarter {
    private ActivityStarter() {
    }

    public static void start(Context context, Intent intent, Callback callback) {
        if (!(context instanceof Activity)) {
            // Adds the flag to the caller's own intent. From a non-activity context, starting
            // without this flag throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onFailure(e);
            }
            return;
        }
        if (callback != null) {
            // Success only means startActivity returned, not that the screen is shown.
            callback.onSuccess();
        }
    }

    public interface Callback {
        void onSuccess();

        void onFailure(Throwable throwable);
    }
}
