package app.resource.cache;

import app.ad.layout.AppContext;

/**
 * The one ResourceRepository of the ad code: a 100 MB disk cache in the app's cache directory.
 */
public final class ResourceDownloaderFactory {
    /**
     * 100 MB: 100 × 1024 × 1024 = 104,857,600 bytes.
     */
    private static final long CACHE_SIZE = 100L * 1024 * 1024;
    private static ResourceRepository instance;

    private ResourceDownloaderFactory() {
    }

    /**
     * synchronized so that concurrent first calls open the disk cache only once.
     */
    public static synchronized ResourceRepository getInstance() {
        if (instance == null) {
            instance = new ResourceRepository(ResourceDiskCache.open(
                    AppContext.getContext().getCacheDir() + "/mimo_resource", CACHE_SIZE), new ResourceDownloader());
        }
        return instance;
    }

    /**
     * Gives the same shared instance as getInstance; no new downloader is made.
     */
    public static ResourceRepository createDownloader() {
        return getInstance();
    }
}
