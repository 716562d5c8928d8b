/*
 * Registers one callback on the Application that writes a debug line with the Activity's simple
 * class name on each resume and pause; the other lifecycle events do nothing. Each init call
 * registers another callback, so calling it twice logs every event twice.
 */
package com.jd.ad.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.ad.layout.Logger2;

/** Logs the app's pages coming to and leaving the front, for the SDK's log. */
public class LifecycleHelper {
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the simple name is logged, so same-named Activities in different packages
                // produce identical lines.
                Logger2.debug("[lifecycle] resumed " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger2.debug("[lifecycle] paused " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
