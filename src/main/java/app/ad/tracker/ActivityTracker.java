/*
 * Keeps one process-wide record of the most recently resumed activity. The lifecycle callbacks
 * feed it once the tracker is registered with the application.
 */
package app.ad.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows the activity last resumed in the app, for the ad views that need one.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    /**
     * Null until an activity resumes after registration, and null again once that activity is
     * destroyed; it is a strong reference held until onActivityDestroyed.
     */
    private Activity currentActivity;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current activity clears it: if A resumes, then B, and then A is destroyed, B
        // stays current.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
