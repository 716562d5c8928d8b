/*
 * Adapts a disk LRU cache to ResourceCache, keying entries by a hash of the URL and exposing the
 * path of each entry's single file. A download runs as startEdit, which registers an editor under
 * the url, then finishEdit, which commits or aborts it. At most one edit per url is tracked at a
 * time.
 */
package app.resource.cache;

import app.ad.layout.CacheKeys;
import app.ad.layout.Logger2;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceDiskCache implements ResourceCache {
    public DiskLruCache cache;

    /**
     * Keyed by the raw url, while the cache itself is keyed by hashKey(url).
     */
    public ConcurrentHashMap<String, DiskLruCache.Editor> editors = new ConcurrentHashMap<>();

    public static ResourceDiskCache open(String directory, long maxSize) {
        ResourceDiskCache result = null;
        try {
            result = new ResourceDiskCache();
            // Any failure to open makes open() return null rather than an instance with a null
            // cache.
            result.cache = DiskLruCache.open(new File(directory), 1, 1, maxSize);
        } catch (Exception e){
            Logger2.error("ResourceDiskLruCache", "Failed to open DiskLruCache", e);
            result = null;
        }
        return result;
    }

    @Override
    public String getReadPath(String url) {
        String result = null;
        try {
            if (null != cache) {
                DiskLruCache.Snapshot snapshot = cache.get(hashKey(url));
                if (null != snapshot) {
                    // Only the path is kept; the snapshot is closed at once, so the caller reads
                    // the file outside any snapshot.
                    result = snapshot.getPath(0);
                    snapshot.close();
                    cache.flush();
                }
            }
        } catch (Exception e) {
            Logger2.error("ResourceDiskLruCache", "getReadFileName IOException:", e);
        }
        return result;
    }

    @Override
    public String startEdit(String url) {
        String result = null;
        try {
            if (null != cache) {
                DiskLruCache.Editor editor = cache.edit(hashKey(url));
                // Returns null when the cache gives no editor or an edit for this url is already
                // registered; only the first caller gets the path.
                if (null != editor && null == editors.putIfAbsent(url, editor)) {
                    result = editor.getPath(0);
                }
            }
        } catch (Exception e) {
            Logger2.error("ResourceDiskLruCache", "Failed to get edit filename", e);
        }
        return result;
    }

    @Override
    public boolean finishEdit(String url, boolean success) {
        DiskLruCache.Editor editor = editors.get(url);
        // Without an open edit there is no file to report.
        boolean result = null != editor;
        // The editor is removed before commit or abort, so a failing commit still frees the url
        // for a new startEdit.
        editors.remove(url);
        try {
            if (null != editor) {
                if (success) {
                    editor.commit();
                } else {
                    editor.abort();
                }
                if (null != cache) {
                    cache.flush();
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            Logger2.error("ResourceDiskLruCache", "Fail to commit file cache", e);
            result = false;
        }
        return result;
    }

    @Override
    public String getFilePath(String url) {
        // Only a file name with no directory: the hashed key plus ".0". ResourceRepository passes
        // it to the MSA proxy service.
        return hashKey(url) + ".0";
    }

    public final String hashKey(String key) {
        return CacheKeys.keyFor(key);
    }
}
