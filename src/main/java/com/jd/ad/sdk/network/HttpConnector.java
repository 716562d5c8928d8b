/*
 * Opens an HttpURLConnection for an HttpRequest2 and connects it. It copies the request's
 * timeouts, redirect flag, method and headers onto the connection first. The connection is kept in
 * a field so that close() and getResponseCode() act on the same one. connect() must run before
 * either of them, and each new connect() replaces the tracked connection.
 */
package com.jd.ad.sdk.network;

import android.os.Build;

import app.ad.layout.IoUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class HttpConnector extends BaseConnector {
    public HttpURLConnection connection;

    @Override
    public URLConnection connect(HttpRequest2 request) throws Exception {
        URL url = new URL(request.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        this.connection = connection;

        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        // Builder.followRedirects defaults to false, so redirects are only followed when the
        // request asked for them.
        connection.setInstanceFollowRedirects(request.isFollowRedirects());

        HttpRequest2.HttpMethod method = request.getMethod();
        connection.setRequestMethod(method.toString());
        connection.setDoInput(true);
        boolean doOutput = this.hasRequestBody(method);
        connection.setDoOutput(doOutput);

        Headers headers = request.getHeaders();
        if (headers != null) {
            List<String> conn = headers.values("Connection");
            // Above KitKat, the Connection header is set again to its first listed value before
            // the headers are flattened into a map.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && conn != null && !conn.isEmpty()) {
                headers.set("Connection", conn.get(0));
            }


            // Each map entry becomes one request property, and setRequestProperty replaces any
            // earlier value for the same key.
            Map<String, String> headerMap = Headers.toMap(headers);

            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        connection.connect();
        return connection;
    }

    @Override
    public void close() throws Exception {
        if (this.connection != null) {
            // getInputStream throws after an error status; the connection is still ended.
            try {
                IoUtils.closeQuietly(this.connection.getInputStream());
            } finally {
                this.connection.disconnect();
            }
        }

    }

    @Override
    public int getResponseCode() throws IOException {
        // Needs a prior connect(), because the field is null until then.
        return this.connection.getResponseCode();
    }
}
