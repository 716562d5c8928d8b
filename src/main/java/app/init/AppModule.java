package app.init;

import android.app.Application;

/**
 * One part of the ad code that starts with the SDK.
 */
public interface AppModule {
    /**
     * True when init must be called on the main thread.
     */
    boolean runsOnMainThread();

    void init(Application application);
}
