package sdk.core.component.common.image.task;

import d.a.c.a.f.loader.ImageRequest;

import sdk.core.component.common.image.CacheKeyGenerator;

/** Gives the request its cache key, then looks in memory first (unless it skips memory). */
public class StartTask implements ImageTask {
    @Override
    public String getName() {
        return "start";
    }

    @Override
    public void execute(ImageRequest request) {
        // A key set beforehand is kept, and the generator is not consulted.
        if (request.getKey() == null) {
            CacheKeyGenerator keys = request.getEngine().getKeyGenerator();
            // the generator's memo is a plain WeakHashMap, shared by the loader's worker threads
            synchronized (keys) {
                request.setKey(keys.getKey(request));
            }
        }
        // A request that skips memory goes straight to disk. DecodeTask also leaves the memory
        // cache untouched for it.
        request.addTask(request.isSkipMemory() ? new DiskCacheTask() : new MemoryCacheTask());
    }
}
