/*
 * Models one image load. The builder collects options, and the constructor freezes them into
 * fields and queues a StartTask. submitTask then drains the task queue one task at a time on the
 * engine's executor. addTask appends to the same queue, so tasks added during the run are picked
 * up by the same loop. Outcomes reach the caller through ListenerWrapper, which posts to the main
 * thread in MAIN mode and sets a Bitmap on the target view only while the view's tag still equals
 * this request's tag.
 */
package d.a.c.a.f.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bytedance.sdk.component.d.ThreadMode;
import com.bytedance.sdk.component.d.LoadMode;

import app.resource.cache.ResourceCache;
import sdk.core.component.common.image.ImageProcessor;
import sdk.core.component.common.image.LoadListener;
import sdk.core.component.common.image.Metrics;
import sdk.core.component.common.image.RequestBuilderApi;
import sdk.core.component.common.image.RequestInfo;
import sdk.core.component.common.image.Result;
import sdk.core.component.common.image.loader.cache.DiskCacheFactory;
import sdk.core.component.common.image.task.ErrorTask;
import sdk.core.component.common.image.task.ImageTask;
import sdk.core.component.common.image.task.StartTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageRequest implements RequestInfo {
    public Bitmap.Config bitmapConfig;
    public ResourceCache diskCache;
    public ImageEngine engine;
    public String key;
    public ImageCallback callback;
    public boolean cacheEnabled;
    /**
     * Volatile because the drain loop on the executor reads it before each task. Once true,
     * addTask refuses new tasks.
     */
    public volatile boolean canceled;
    public Metrics metrics;
    public LoadMode loadMode;
    public ThreadMode threadMode;
    /**
     * Thread-safe FIFO of tasks still to run. The constructor seeds it with a StartTask, and
     * notifyError empties it.
     */
    public Queue<ImageTask> pendingTasks;
    public ImageProcessor requestProcessor;
    public boolean fadeInEnabled;
    public boolean skipMemory;
    /**
     * Held weakly so a pending load does not keep the view alive. A collected or absent view just
     * means no bitmap is set.
     */
    public WeakReference<ImageView> imageRef;
    public LoadListener listener;
    public ImageView.ScaleType scaleType;
    public int retryCount;
    public String tag;
    public String url;
    public int width;
    public int height;
    /**
     * Bound to the main looper and used for both view updates and MAIN-mode callbacks.
     */
    public final Handler mainHandler;

    public class ListenerWrapper implements LoadListener {
        public LoadListener delegate;

        public ListenerWrapper(LoadListener loadListener) {
            this.delegate = loadListener;
        }

        @Override
        public void onError(final int code, final String message, final Throwable throwable) {
            // In MAIN mode the call is posted and the method returns at once; otherwise the
            // delegate runs on the calling thread. A null delegate makes either path a no-op.
            if (ImageRequest.this.threadMode == ThreadMode.MAIN) {
                ImageRequest.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ListenerWrapper.this.delegate != null) {
                            ListenerWrapper.this.delegate.onError(code, message, throwable);
                        }
                    }
                });
                return;
            }
            LoadListener loadListener = this.delegate;
            if (loadListener != null) {
                loadListener.onError(code, message, throwable);
            }
        }

        @Override
        public void onSuccess(final Result result) {
            // imageRef itself is never null, but get() returns null for listener-only requests or
            // a collected view.
            final ImageView imageView = ImageRequest.this.imageRef.get();
            // The bitmap is applied only if the view exists, the mode is not RAW, the view's tag
            // still matches and the data is a Bitmap. The view update is always posted to the main
            // thread, whatever threadMode is.
            if (!(imageView == null || ImageRequest.this.loadMode == LoadMode.RAW || !isTagMatching(imageView) || !(result.getData() instanceof Bitmap))) {
                final Bitmap bitmap = (Bitmap) result.getData();
                ImageRequest.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
            // The listener is notified after the view update is queued, so in MAIN mode both posts
            // run in that order on the main thread.
            if (ImageRequest.this.threadMode == ThreadMode.MAIN) {
                ImageRequest.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ListenerWrapper.this.delegate != null) {
                            ListenerWrapper.this.delegate.onSuccess(result);
                        }
                    }
                });
                return;
            }
            LoadListener loadListener = this.delegate;
            if (loadListener != null) {
                loadListener.onSuccess(result);
            }
        }

        /**
         * Reads the view tag under the same id that setTag writes. A view reused by a newer
         * request carries that request's tag, so a late result here leaves it untouched.
         */
        public final boolean isTagMatching(ImageView imageView) {
            Object tag;
            if (imageView == null || (tag = imageView.getTag(1094453505)) == null || !tag.equals(ImageRequest.this.getTag())) {
                return false;
            }
            return true;
        }
    }

    /**
     * Defaults applied here: AUTO load mode, MAIN thread mode and cache enabled.
     */
    public ImageRequest(RequestBuilder builder) {
        this.pendingTasks = new LinkedBlockingQueue<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.cacheEnabled = true;
        this.url = builder.url;
        // The listener is always wrapped, even when the builder's listener is null, so getListener
        // never returns null and the view is still updated.
        this.listener = new ListenerWrapper(builder.listener);
        // Must be assigned before the setTag calls below, because setTag writes onto this view.
        this.imageRef = new WeakReference<>(builder.imageView);
        this.scaleType = builder.scaleType;
        this.bitmapConfig = builder.bitmapConfig;
        this.width = builder.width;
        this.height = builder.height;
        this.loadMode = builder.loadMode == null ? LoadMode.AUTO : builder.loadMode;
        this.threadMode = builder.threadMode == null ? ThreadMode.MAIN : builder.threadMode;
        this.requestProcessor = builder.requestProcessor;
        this.diskCache = resolveDiskCache(builder);
        // A builder tag becomes both tag and key. Without one, the url becomes the tag and the key
        // stays null.
        if (!TextUtils.isEmpty(builder.tag)) {
            setTag(builder.tag);
            setKey(builder.tag);
        } else {
            setTag(builder.url);
        }
        this.fadeInEnabled = builder.fadeInEnabled;
        this.skipMemory = builder.skipMemory;
        // May be null when the loader was never initialised; submitTask then reports error 1005.
        this.engine = builder.engine;
        this.pendingTasks.add(new StartTask());
    }

    /**
     * Order of choice: an explicit cache, then a directory cache at filePath, then the default
     * cache.
     */
    public final ResourceCache resolveDiskCache(RequestBuilder builder) {
        if (builder.diskCache != null) {
            return builder.diskCache;
        }
        if (!TextUtils.isEmpty(builder.filePath)) {
            return DiskCacheFactory.fromDirectory(new File(builder.filePath));
        }
        return DiskCacheFactory.getDefault();
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        return this.scaleType;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    /**
     * Also stamps the tag onto the view while it is reachable, which isTagMatching later compares
     * against.
     */
    public void setTag(String tag) {
        WeakReference<ImageView> weakReference = this.imageRef;
        if (!(weakReference == null || weakReference.get() == null)) {
            this.imageRef.get().setTag(1094453505, tag);
        }
        this.tag = tag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LoadListener getListener() {
        return this.listener;
    }

    public void setCallback(ImageCallback imageCallback) {
        this.callback = imageCallback;
    }

    public String getKey() {
        return this.key;
    }

    public Bitmap.Config getBitmapConfig() {
        return this.bitmapConfig;
    }

    public LoadMode getLoadMode() {
        return this.loadMode;
    }

    public boolean isFadeInEnabled() {
        return this.fadeInEnabled;
    }

    public boolean isSkipMemory() {
        return this.skipMemory;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public Metrics getMetrics() {
        return this.metrics;
    }

    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public ImageCallback getCallback() {
        return this.callback;
    }

    public ImageEngine getEngine() {
        return this.engine;
    }

    public ResourceCache getDiskCache() {
        return this.diskCache;
    }

    /**
     * Appends the load mode's string form to the tag, so the same tag loaded in different modes
     * can map to separate cache entries.
     */
    public String buildCacheKey() {
        return getTag() + getLoadMode();
    }

    /**
     * Runs ErrorTask synchronously on the calling thread, then clears the queue so no remaining
     * task runs afterwards.
     */
    public final void notifyError(int code, String message, Throwable throwable) {
        new ErrorTask(code, message, throwable).execute(this);
        this.pendingTasks.clear();
    }

    /**
     * Returns false once canceled; otherwise returns the result of adding to the queue.
     */
    public boolean addTask(ImageTask imageTask) {
        if (this.canceled) {
            return false;
        }
        return this.pendingTasks.add(imageTask);
    }

    /**
     * Returns this immediately while the work runs on the executor. With no engine, the listener
     * gets error 1005. With an engine but no executor, nothing runs and no callback fires. An
     * exception from submit is only logged.
     */
    public final RequestInfo submitTask() {
        ExecutorService executor;
        try {
            ImageEngine imageEngine = this.engine;
            if (imageEngine != null) {
                if (!(imageEngine == null || (executor = imageEngine.getExecutor()) == null)) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ImageTask executableTask;
                                // canceled is checked before each poll, so cancelling takes effect
                                // between tasks, not during one.
                                while (!ImageRequest.this.canceled && (executableTask = ImageRequest.this.pendingTasks.poll()) != null) {
                                    if (ImageRequest.this.requestProcessor != null) {
                                        ImageRequest.this.requestProcessor.beforeTask(executableTask.getName(), ImageRequest.this);
                                    }
                                    executableTask.execute(ImageRequest.this);
                                    if (ImageRequest.this.requestProcessor != null) {
                                        ImageRequest.this.requestProcessor.afterTask(executableTask.getName(), ImageRequest.this);
                                    }
                                }
                                // A stop caused by cancelling is reported as error 1003 after the
                                // loop exits.
                                if (ImageRequest.this.canceled) {
                                    ImageRequest.this.notifyError(1003, "canceled", null);
                                }
                            } catch (Throwable throwable) {
                                ImageRequest.this.notifyError(2000, throwable.getMessage(), throwable);
                                if (ImageRequest.this.requestProcessor != null) {
                                    ImageRequest.this.requestProcessor.afterTask("exception", ImageRequest.this);
                                }
                            }
                        }
                    });
                }
            } else if (this.listener != null) {
                this.listener.onError(1005, "not init !", null);
            }
        } catch (Exception exception) {
            Log.e("ImageRequest", exception.getMessage());
        }
        return this;
    }

    /**
     * Fluent option collector. into and intoListener are terminal: each call builds and submits a
     * new request, so calling one twice starts two loads.
     */
    public static class RequestBuilder implements RequestBuilderApi {
        public Bitmap.Config bitmapConfig;
        public ResourceCache diskCache;
        public ImageEngine engine;
        public boolean fadeInEnabled;

        public ImageView imageView;
        public LoadMode loadMode;
        public LoadListener listener;
        public ImageProcessor requestProcessor;
        public boolean skipMemory;
        public ImageView.ScaleType scaleType;
        public ThreadMode threadMode;
        public String url;
        public String filePath;
        public int width;
        public int height;
        public String tag;

        public RequestBuilder(ImageEngine imageEngine) {
            this.engine = imageEngine;
        }

        @Override
        public RequestInfo into(ImageView imageView) {
            this.imageView = imageView;
            // Sets no listener of its own, so unless intoListener was used before, the wrapped
            // delegate is null and only the view gets updated.
            return new ImageRequest(this).submitTask();
        }

        @Override
        public RequestInfo intoListener(LoadListener loadListener) {
            this.listener = loadListener;
            return new ImageRequest(this).submitTask();
        }

        @Override
        public RequestBuilderApi setWidth(int width) {
            this.width = width;
            return this;
        }

        @Override
        public RequestBuilderApi setBitmapConfig(Bitmap.Config config) {
            this.bitmapConfig = config;
            return this;
        }

        @Override
        public RequestBuilderApi setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        @Override
        public RequestBuilderApi setLoadMode(LoadMode loadMode) {
            this.loadMode = loadMode;
            return this;
        }

        @Override
        public RequestBuilderApi setRequestProcessor(ImageProcessor imageProcessor) {
            this.requestProcessor = imageProcessor;
            return this;
        }

        @Override
        public RequestBuilderApi setTag(String tag) {
            this.tag = tag;
            return this;
        }

        @Override
        public RequestBuilderApi setSkipMemory(boolean skipMemory) {
            this.skipMemory = skipMemory;
            return this;
        }

        @Override
        public RequestBuilderApi setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Consulted only when diskCache is null; see resolveDiskCache.
         */
        @Override
        public RequestBuilderApi setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public RequestBuilderApi setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
