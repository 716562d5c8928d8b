/*
 * Fetches remote resources into a ResourceCache. download skips URLs already in pendingList, opens
 * a cache edit and hands its path to the downloader; the downloader's listener commits or aborts
 * that edit and then notifies every registered callback. getResource reads the cache and, on a
 * miss, can pull the file from the MSA proxy service and register it. Successful downloads flagged
 * for MSA are also copied there on a background executor.
 */
package app.resource.cache;

import android.text.TextUtils;

import app.ad.layout.AppContext;
import app.ad.layout.Logger2;
import app.ad.layout.ThreadUtils;

import com.miui.zeus.mimo.sdk.server.cache.MsaDiskLruCacheProxyService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class ResourceRepository {
    public interface ResourceCallback {
        void onSuccess(String url);

        void onFailure(String url);
    }

    public CopyOnWriteArraySet<ResourceCallback> callbacks;
    public ResourceCache cache;
    public ResourceDownloader downloader;
    /**
     * URLs with a download in flight; both listener methods remove the url before the edit is
     * finished.
     */
    public List<String> pendingList;

    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadSuccess(String url, boolean useMsaCache) {
            if(useMsaCache) {
                copyToMsa(url);
            }
            pendingList.remove(url);
            // A download reported as successful still goes to onFailure if the commit fails or no
            // edit was open for the url.
            if(cache.finishEdit(url, true)) {
                notifySuccess(url);
            } else {
                notifyFailure(url);
            }
        }

        @Override
        public void onDownloadFailed(String url, int error) {
            pendingList.remove(url);
            cache.finishEdit(url, false);
            notifyFailure(url);
        }
    };

    public ResourceRepository(ResourceCache cache, ResourceDownloader downloader) {
        this.cache = cache;
        this.downloader = downloader;
        this.pendingList = new ArrayList<>();
        this.callbacks = new CopyOnWriteArraySet<>();

        this.downloader.setDownloadListener(downloadListener);
    }

    /**
     * 获取资源文件，会先从缓存中读取，如果读不到，则从MSA中copy进行缓存中，如果readMsa为true
     */
    public String getResource(String url, boolean readMsa) {
        String result = null;
        if (!TextUtils.isEmpty(url)) {
            result = cache.getReadPath(url);
            if (result != null) {
                Logger2.info("ResourceRepository", "Read local cache resource success");
            } else {
                if (readMsa) {
                    try {
                        // On a miss, the proxy's b call is given the cache file name, and a return
                        // code of 0 counts as success.
                        int code = new MsaDiskLruCacheProxyService(AppContext.getContext()).b(cache.getFilePath(url));
                        if (code == 0) {
                            Logger2.info("ResourceRepository", "Copy cache resource from msa success");
                            // Opening an edit and committing it at once records the url as an
                            // entry, so the second getReadPath below can return the copied file.
                            cache.startEdit(url);
                            cache.finishEdit(url, true);
                        } else {
                            Logger2.info("ResourceRepository", "Copy cache resource from msa fail, " + code);
                        }
                    } catch (Throwable throwable) {
                        Logger2.info("ResourceRepository", "Copy cache resource from msa fail, " + throwable.getMessage());
                    }
                }
                // Reached on every miss, even without MSA, so a file that became readable in the
                // meantime is still returned.
                result = cache.getReadPath(url);
            }
        }
        return result;
    }


    /**
     * 下载资源文件
     */
    public void prefetch(String url, boolean useMsaCache) {
        // A prefetch is a download with downloadInUI set to false.
        download(url, useMsaCache, false);
    }

    /**
     * 下载资源文件
     */
    public void download(final String url, boolean useMsaCache, boolean downloadInUI) {
        if (!TextUtils.isEmpty(url)) {
            // A url that is already pending is ignored, so a second request for it learns the
            // result only through the callbacks.
            if(!pendingList.contains(url)) {
                pendingList.add(url);
                Logger2.debug("ResourceRepository", "Start to download resource: ", url);
                // startEdit may return null, and that null is passed to the downloader unchanged.
                downloader.start(url, cache.startEdit(url), useMsaCache, downloadInUI);
            }
        }
    }

    public final void copyToMsa(final String url) {
        // Runs off the calling thread, so the listener goes on to finish the edit without waiting
        // for the copy.
        ThreadUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int code = new MsaDiskLruCacheProxyService(AppContext.getContext()).a(cache.getFilePath(url));
                    Logger2.info("ResourceRepository", code == 0 ? "Copy cache resource to msa success" : "Copy cache resource to msa fail, " + code);
                } catch (Throwable throwable) {
                    Logger2.info("ResourceRepository", "Copy cache resource to msa fail, " + throwable.getMessage());
                }
            }
        });
    }

    public void addCallback(ResourceCallback callback) {
        synchronized (this) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ResourceCallback callback) {
        synchronized (this) {
            callbacks.remove(callback);
        }
    }

    public final void notifySuccess(String url) {
        synchronized (this) {
            Logger2.debug("ResourceRepository", "Download resource successful: ", url);
            // The set iterates over a snapshot, and the lock also keeps callbacks from being added
            // or removed during notification; callbacks run while the lock is held.
            for (Iterator<ResourceCallback> it = callbacks.iterator(); it.hasNext(); ) {
                ResourceCallback callback = it.next();
                if (null != callback) {
                    callback.onSuccess(url);
                }
            }
        }
    }

    public final void notifyFailure(String url) {
        synchronized (this) {
            Logger2.error("ResourceRepository", "Download resource failed: " + url);
            for (Iterator<ResourceCallback> it = callbacks.iterator(); it.hasNext(); ) {
                ResourceCallback callback = it.next();
                if (null != callback) {
                    callback.onFailure(url);
                }
            }
        }
    }
}
