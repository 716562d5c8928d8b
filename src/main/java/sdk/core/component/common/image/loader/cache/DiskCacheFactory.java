package sdk.core.component.common.image.loader.cache;

import app.resource.cache.ResourceCache;
import app.resource.cache.ResourceDiskCache;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The image disk caches: one per directory, so requests that share a directory share its cache.
 * Null where the directory cannot be opened.
 */
public final class DiskCacheFactory {
    /**
     * 50 MiB (52,428,800 bytes) is the size each directory's cache is opened with.
     */
    private static final long SIZE = 50L * 1024 * 1024;
    private static final Map<String, ResourceCache> caches = new ConcurrentHashMap<>();
    private static volatile File defaultDirectory;

    private DiskCacheFactory() {
    }

    public static void setDefaultDirectory(File directory) {
        defaultDirectory = directory;
    }

    public static ResourceCache fromDirectory(File directory) {
        // Keyed by absolute path, so a relative and an absolute form of one directory share a
        // cache. computeIfAbsent stores no null result, so a directory that fails to open is
        // retried on the next call.
        return caches.computeIfAbsent(directory.getAbsolutePath(), path -> ResourceDiskCache.open(path, SIZE));
    }

    public static ResourceCache getDefault() {
        // Read once, so a concurrent setDefaultDirectory cannot change it between the null check
        // and the use.
        File directory = defaultDirectory;
        // Null until setDefaultDirectory is called with a directory.
        return directory == null ? null : fromDirectory(directory);
    }
}
