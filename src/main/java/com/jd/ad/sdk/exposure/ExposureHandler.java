package com.jd.ad.sdk.exposure;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs the steps of an exposure check on the main thread. */
public class ExposureHandler extends Handler {
    private final MessageCallback callback;

    public ExposureHandler(MessageCallback callback) {
        // The handler is bound to the main looper whatever thread builds it, so the callback
        // always runs on the main thread.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }
}
