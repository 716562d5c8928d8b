package sdk.core.component.common.image;

import java.io.InputStream;

/** Image bytes stored elsewhere (on disk), opened by cache key. */
public interface StreamSource {
    InputStream openStream(String key);
}
