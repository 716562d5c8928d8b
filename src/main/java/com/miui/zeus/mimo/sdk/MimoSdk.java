/*
 * Records the application context for the rest of the ad code, then runs AppSwitcher.initAll. It
 * reports success or failure to the callback on the calling thread, before init returns.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Application;
import android.content.Context;

import app.ad.layout.AppContext;
import app.ad.layout.Logger2;
import app.init.AppSwitcher;

/**
 * Starts the ad code: the Application it works in, then its start-up parts.
 */
public class MimoSdk {
    private static final String TAG = "MimoSdk";

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, InitCallback callback) {
        try {
            // The cast throws ClassCastException, a RuntimeException, if the application context
            // is not an Application, and that case goes to fail.
            Application application = (Application) context.getApplicationContext();
            AppContext.setContext(application);
            AppSwitcher.initAll(application);
        } catch (RuntimeException e) {
            Logger2.error(TAG, "init failed", e);
            // Return keeps success from following fail. An Error is not caught, so it reaches
            // neither callback. The context set above stays set even if initAll fails.
            callback.fail(-1, String.valueOf(e));
            return;
        }
        callback.success();
    }

    public static void setDebugOn(boolean debug) {
        Logger2.setEnabled(debug);
    }

    public static void setStagingOn(boolean staging) {
        // Only logs the flag; nothing else here reads it.
        Logger2.info(TAG, "staging ", staging);
    }
}
