package sdk.core.component.common.image.task;

import d.a.c.a.f.loader.ImageRequest;

/** Decodes the bytes held in memory for the key, else goes on to the disk cache. */
public class MemoryCacheTask implements ImageTask {
    @Override
    public String getName() {
        return "memory_cache";
    }

    @Override
    public void execute(ImageRequest request) {
        // A hit is encoded bytes, so it still goes through DecodeTask at this request's size.
        byte[] bytes = request.getEngine().getMemoryCache().get(request.getKey());
        // fromCache is true, so a memory hit is not written to disk.
        request.addTask(bytes != null ? new DecodeTask(bytes, null, true) : new DiskCacheTask());
    }
}
