/*
 * Creates the shared resource downloader off the main thread at start-up.
 */
package app.init;

import android.app.Application;

import app.resource.cache.ResourceDownloaderFactory;

/**
 * Opens the ad file cache.
 */
public class ResourceCacheModule implements AppModule {
    @Override
    public boolean runsOnMainThread() {
        return false;
    }

    @Override
    public void init(Application application) {
        // Called only to create the instance; its result is not kept.
        ResourceDownloaderFactory.getInstance();
    }
}
