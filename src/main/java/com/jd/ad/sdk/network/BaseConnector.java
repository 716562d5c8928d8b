/*
 * ResponseLoader calls connect, then getResponseCode, then close in a finally block; a body is
 * written only for the methods hasRequestBody accepts, which means only POST.
 */
package com.jd.ad.sdk.network;

import java.io.IOException;
import java.net.URLConnection;

/** Opens the connection of a request and ends it. */
public abstract class BaseConnector {
    public abstract URLConnection connect(HttpRequest2 request) throws Exception;

    public abstract void close() throws Exception;

    public abstract int getResponseCode() throws IOException;

    public boolean hasRequestBody(HttpRequest2.HttpMethod method) {
        return method == HttpRequest2.HttpMethod.POST;
    }
}
