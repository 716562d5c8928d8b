/*
 * Holds the status, body, message and optional headers of one fetch. Metrics are attached later
 * through setMetrics and stay null until then.
 */
package d.a.c.a.f.network;

import sdk.core.component.common.image.Metrics;
import sdk.core.component.common.image.Response;

import java.util.Map;

public class NetworkResponse<T> implements Response {
    public T body;
    public Map<String, String> headers;
    public Metrics metrics;
    public String message;
    public int statusCode;

    /**
     * Leaves headers null; the four-argument form adds them.
     */
    public NetworkResponse(int statusCode, T body, String message) {
        this.statusCode = statusCode;
        this.body = body;
        this.message = message;
    }

    public NetworkResponse(int statusCode, T body, String message, Map<String, String> headers) {
        this(statusCode, body, message);
        this.headers = headers;
    }

    @Override
    public T getBody() {
        return this.body;
    }

    @Override
    public Metrics getMetrics() {
        return this.metrics;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public int getStatusCode() {
        return this.statusCode;
    }

    public void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }
}
