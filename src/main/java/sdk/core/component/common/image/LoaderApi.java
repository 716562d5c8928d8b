package sdk.core.component.common.image;

import java.io.InputStream;

/** An image loader: builds a request for a URL, or opens the cached bytes of one. */
public interface LoaderApi {
    RequestBuilderApi load(String url);

    /**
     * key is the cache key: the URL's hash unless the request had a tag.
     */
    InputStream getStream(String url, String key);
}
