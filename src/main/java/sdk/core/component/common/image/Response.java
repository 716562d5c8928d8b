package sdk.core.component.common.image;

import java.util.Map;

/** The answer to a fetch. */
public interface Response {
    Object getBody();

    Metrics getMetrics();

    String getMessage();

    int getStatusCode();

    Map<String, String> getHeaders();
}
