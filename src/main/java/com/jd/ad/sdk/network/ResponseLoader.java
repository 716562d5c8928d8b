package com.jd.ad.sdk.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;

import app.ad.layout.IoUtils;

/** Sends a request on the calling thread and reads the whole answer. */
public class ResponseLoader {
    private final HttpRequest2 request;

    public ResponseLoader(HttpRequest2 request) {
        this.request = request;
    }

    /** @throws UncheckedIOException when the server cannot be reached or read */
    public HttpResponse load() {
        HttpConnector connector = new HttpConnector();
        try {
            HttpURLConnection connection = (HttpURLConnection) connector.connect(request);
            // The body must be written before getResponseCode, which sends the request and closes
            // the output side.
            if (connector.hasRequestBody(request.getMethod()) && request.getBody() != null) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody().bytes());
                }
            }
            int code = connector.getResponseCode();
            // A status of 400 or more carries its body in the error stream. getInputStream would
            // throw there.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The error stream can be null, which gives a response with no body.
            return new HttpResponse(code, in != null ? IoUtils.readAll(in) : null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            // Non-IO exceptions are wrapped twice so callers catch a single type.
            throw new UncheckedIOException(new IOException(e));
        } finally {
            try {
                // Runs on success and failure alike. A failing close neither hides the answer nor
                // replaces the first error.
                connector.close();
            } catch (Exception e) {
                // an answer with an error status has no input stream left to close
            }
        }
    }
}
