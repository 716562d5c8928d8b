/*
 * Looks up an image request's bytes in a disk cache, then queues either a decode of them or a
 * network fetch; it also writes fetched bytes into such a cache. execute reads through open, which
 * yields a file stream only when there is a cache and it gives a read path for the key. store
 * brackets each write between startEdit and finishEdit, reporting whether the write succeeded.
 */
package sdk.core.component.common.image.task;

import app.ad.layout.IoUtils;
import app.ad.layout.Logger2;
import app.resource.cache.ResourceCache;

import d.a.c.a.f.loader.ImageRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Decodes the bytes the request's disk cache holds for the key, else fetches them. */
public class DiskCacheTask implements ImageTask {
    @Override
    public String getName() {
        return "disk_cache";
    }

    @Override
    public void execute(ImageRequest request) {
        InputStream in = open(request.getDiskCache(), request.getKey());
        // A null stream is a miss. If readAll gives null, the request also falls through to the
        // network.
        byte[] bytes = in == null ? null : IoUtils.readAll(in);
        request.addTask(bytes != null ? new DecodeTask(bytes, null, true) : new NetworkTask());
    }

    /** The cached file of the key, or null. */
    public static InputStream open(ResourceCache cache, String key) {
        String path = cache == null ? null : cache.getReadPath(key);
        try {
            return path == null ? null : new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static void store(ResourceCache cache, String key, byte[] bytes) {
        String path = cache == null ? null : cache.startEdit(key);
        if (path == null) {
            return;
        }
        boolean written = false;
        try {
            Files.write(Paths.get(path), bytes);
            written = true;
        } catch (IOException e) {
            Logger2.error("DiskCacheTask", "cannot write " + path, e);
        }
        // Reached after a successful write or an IOException, so the edit opened by startEdit is
        // ended either way. written stays false when Files.write threw.
        cache.finishEdit(key, written);
    }
}
