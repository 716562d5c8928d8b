package sdk.core.component.common.image;

import java.util.Map;

/** A loaded image: a Bitmap, or its bytes in RAW load mode. */
public interface Result {
    Object getData();

    Map<String, String> getHeaders();

    boolean isFromCache();

    boolean isCacheEnabled();

    Metrics getMetrics();
}
