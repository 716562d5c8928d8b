/*
 * Registers the shared activity tracker on the main thread at start-up.
 */
package app.init;

import android.app.Application;

import app.ad.tracker.ActivityTracker;

/**
 * Starts following the app's activities.
 */
public class ActivityTrackerModule implements AppModule {
    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    @Override
    public void init(Application application) {
        // Only activities resumed after this call are seen; until then the tracker reports none.
        application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }
}
