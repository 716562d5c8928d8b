/*
 * Holds one HTTP reply: status code, status message, content length and body stream, all fixed at
 * construction.
 */
package app.net.http;

import java.io.InputStream;

public class HttpResponse {
    public final int status;
    public final String message;
    public final long length;
    private final InputStream content;

    public HttpResponse(int status, String message, long length, InputStream content) {
        this.status = status;
        this.message = message;
        this.length = length;
        this.content = content;
    }

    /**
     * Returns the stored stream itself, not a copy.
     */
    public InputStream getContent() {
        return content;
    }
}
