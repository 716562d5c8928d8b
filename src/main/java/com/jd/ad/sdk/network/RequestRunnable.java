/*
 * Runs ResponseLoader synchronously on whatever thread executes it and passes the outcome to the
 * callback set beforehand: onError for an I/O failure, otherwise onResponse.
 */
package com.jd.ad.sdk.network;

import java.io.UncheckedIOException;

/** Sends one request on a pool thread and tells the callback its answer, or 20064 when none came. */
public class RequestRunnable implements Runnable {
    public static final int ERROR_IO = 20064;
    private final HttpRequest2 request;
    private Callback callback;

    public RequestRunnable(HttpRequest2 request) {
        this.request = request;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpResponse response;
        try {
            response = new ResponseLoader(request).load();
        } catch (UncheckedIOException e) {
            // The reason is the message of the wrapped IOException; String.valueOf turns a null
            // message into the text null.
            callback.onError(ERROR_IO, String.valueOf(e.getCause().getMessage()));
            return;
        }
        callback.onResponse(response);
    }

    public interface Callback {
        void onError(int code, String reason);

        void onResponse(HttpResponse response);
    }
}
