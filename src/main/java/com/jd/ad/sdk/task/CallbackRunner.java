package com.jd.ad.sdk.task;

import app.ad.layout.ThreadUtils;

/**
 * Runnable that, when run on any thread, posts the stored FinishCallback to the main thread. The
 * listener is read when the posted task executes, not when run is called.
 */
public class CallbackRunner implements Runnable {
    public FinishCallback listener;

    public void setListener(FinishCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The field is copied once, so a setListener(null) between the null check and the
                // call cannot cause a null call. Clearing it before the task runs skips the
                // callback.
                FinishCallback callback = listener;
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public interface FinishCallback {
        void onFinish();
    }
}
