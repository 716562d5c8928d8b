/*
 * Gathers what every request of one loader shares: a pool of four named worker threads, an HTTP
 * fetcher, a cache-key generator, a memory cache of image bytes and the default disk cache. The
 * constructor must run before any disk lookup, because it sets the directory that the stream
 * source later opens through DiskCacheFactory.getDefault().
 */
package d.a.c.a.f.loader;

import android.content.Context;
import android.util.LruCache;

import d.a.c.a.f.network.HttpFetcher;
import d.a.c.a.f.thread.CacheKeyFactory;
import d.a.c.a.f.thread.NamedThreadFactory;

import sdk.core.component.common.image.CacheKeyGenerator;
import sdk.core.component.common.image.ImageConfig;
import sdk.core.component.common.image.MemorySource;
import sdk.core.component.common.image.StreamSource;
import sdk.core.component.common.image.loader.cache.DiskCacheFactory;
import sdk.core.component.common.image.task.DiskCacheTask;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What a loader's requests share: the worker threads, the memory cache of image bytes, the
 * default disk cache, the fetcher and the cache-key generator. Both caches are keyed by the
 * request key (the URL's hash unless the request has a tag).
 */
public class ImageEngine {
    private static final int THREADS = 4;
    private final ExecutorService executor = Executors.newFixedThreadPool(THREADS, new NamedThreadFactory("loader"));
    private final HttpFetcher fetcher = new HttpFetcher();
    private final CacheKeyGenerator keyGenerator = CacheKeyFactory.newKeyGenerator();
    private final LruCache<String, byte[]> memoryCache;

    public ImageEngine(Context context, ImageConfig config) {
        // The budget counts bytes, because sizeOf weighs each entry by its array length; for
        // example, a budget of 1,000,000 holds two 400,000-byte images, and putting a third evicts
        // the least recently used one.
        memoryCache = new LruCache<String, byte[]>(config.memoryCacheSize) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
        DiskCacheFactory.setDefaultDirectory(config.diskCacheDir);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public HttpFetcher getFetcher() {
        return fetcher;
    }

    public CacheKeyGenerator getKeyGenerator() {
        return keyGenerator;
    }

    public LruCache<String, byte[]> getMemoryCache() {
        return memoryCache;
    }

    /**
     * The lookup reads the live cache on each call, so entries put after this list was built are
     * still found.
     */
    public Collection<MemorySource> getMemorySources() {
        return Collections.singletonList(memoryCache::get);
    }

    public Collection<StreamSource> getStreamSources() {
        // The default disk cache is looked up at each open rather than when the list is built, so
        // it follows the directory set in the constructor.
        return Collections.singletonList(key -> DiskCacheTask.open(DiskCacheFactory.getDefault(), key));
    }
}
