/*
 * Owns one ImageEngine and hands it to request builders and synchronous cache reads. create builds
 * and initialises a loader in one step. load starts a fluent request bound to the current engine.
 * getStream returns already cached data, checking every memory source before any stream source and
 * returning the first hit.
 */
package d.a.c.a.f.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.ad.layout.CacheKeys;

import sdk.core.component.common.image.ImageConfig;
import sdk.core.component.common.image.LoaderApi;
import sdk.core.component.common.image.MemorySource;
import sdk.core.component.common.image.RequestBuilderApi;
import sdk.core.component.common.image.StreamSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

public class ImageLoader implements LoaderApi {
    /**
     * Volatile so executor threads see the engine assigned by init. It stays null until init runs.
     */
    public volatile ImageEngine engine;

    public static LoaderApi create(Context context, ImageConfig imageConfig) {
        ImageLoader imageLoader = new ImageLoader();
        imageLoader.init(context, imageConfig);
        return imageLoader;
    }

    public final void init(Context context, ImageConfig imageConfig) {
        // Calling init again only logs a warning and then replaces the engine. Requests built
        // earlier keep the engine they captured.
        if (this.engine != null) {
            Log.w("ImageLoader", "already init!");
        }
        if (imageConfig == null) {
            imageConfig = DefaultConfig.create(context);
        }
        this.engine = new ImageEngine(context, imageConfig);
    }

    @Override
    public RequestBuilderApi load(String url) {
        // The engine is read at this moment. A builder created before init carries null, and its
        // request later reports error 1005.
        return new ImageRequest.RequestBuilder(this.engine).setUrl(url);
    }

    @Override
    public InputStream getStream(String url, String key) {
        ImageEngine imageEngine = this.engine;
        if (imageEngine != null) {
            // An empty key is derived from the url with CacheKeys.keyFor. If both key and url are
            // empty, the method returns null at once.
            if (TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                key = CacheKeys.keyFor(url);
            }
            Collection<MemorySource> memorySources = imageEngine.getMemorySources();
            if (memorySources != null) {
                Iterator<MemorySource> it = memorySources.iterator();
                while (it.hasNext()) {
                    byte[] bytes = it.next().get(key);
                    if (bytes != null) {
                        return new ByteArrayInputStream(bytes);
                    }
                }
            }
            Collection<StreamSource> streamSources = this.engine.getStreamSources();
            if (streamSources != null) {
                for (StreamSource streamSource : streamSources) {
                    InputStream stream = streamSource.openStream(key);
                    if (stream != null) {
                        return stream;
                    }
                }
            }
        }
        // Also reached when the loader is not initialised or no source holds the key.
        return null;
    }
}
