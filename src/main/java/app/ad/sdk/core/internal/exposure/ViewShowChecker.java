package app.ad.sdk.core.internal.exposure;

import android.os.Handler;
import android.view.View;

import app.ad.layout.ViewUtils;

/**
 * Checks on its handler whether an ad's view is on screen, at least half of it, and tells once it
 * is; until then it checks again every 200 ms.
 */
public class ViewShowChecker implements Runnable {
    private static final long INTERVAL_MS = 200;
    private static final double VISIBLE_RATE = 0.5;
    private final Handler handler;
    private final View view;
    private final ShowCallback callback;

    public interface ShowCallback {
        void onAdShow();
    }

    public ViewShowChecker(Handler handler, View view, ShowCallback callback) {
        this.handler = handler;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Half the view's area must be visible, judged on the handler's thread.
        if (ViewUtils.isVisibleEnough(view, VISIBLE_RATE)) {
            // Not reposted here, so the callback fires once per post of this checker.
            callback.onAdShow();
        } else {
            // Keeps polling until shown; whoever posts it must remove it if the view goes away
            // unseen.
            handler.postDelayed(this, INTERVAL_MS);
        }
    }
}
