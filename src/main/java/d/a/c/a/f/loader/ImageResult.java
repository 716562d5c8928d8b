/*
 * Carries one load's data together with its response headers, cache origin and metrics. bind
 * copies the cache flag and metrics from the request at bind time, so later changes to the request
 * do not reach the result. bindWithHeaders sets the network fields first and then delegates to
 * bind.
 */
package d.a.c.a.f.loader;

import sdk.core.component.common.image.Metrics;
import sdk.core.component.common.image.Result;

import java.util.Map;

public class ImageResult<T> implements Result {
    public T data;
    public Map<String, String> headers;
    public boolean fromCache;
    public boolean cacheEnabled;
    public Metrics metrics;

    /**
     * Returns this for chaining. With bind alone, headers and fromCache keep their current values,
     * null and false on a fresh object.
     */
    public ImageResult<T> bind(ImageRequest request, T data) {
        this.data = data;
        this.cacheEnabled = request.isCacheEnabled();
        this.metrics = request.getMetrics();
        return this;
    }

    public ImageResult<T> bindWithHeaders(ImageRequest request, T data, Map<String, String> headers, boolean fromCache) {
        this.headers = headers;
        this.fromCache = fromCache;
        return bind(request, data);
    }

    @Override
    public T getData() {
        return this.data;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public boolean isFromCache() {
        return this.fromCache;
    }

    @Override
    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    @Override
    public Metrics getMetrics() {
        return this.metrics;
    }
}
