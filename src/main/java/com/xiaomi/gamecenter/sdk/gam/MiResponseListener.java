/*
 * Subclasses receive results on the main thread: sendResultCode can be called from any thread and
 * posts onResponseStatus to the main looper.
 */
package com.xiaomi.gamecenter.sdk.gam;

import android.os.Handler;
import android.os.Looper;

public abstract class MiResponseListener {

    /**
     * 应用回调
     */
    public abstract void onResponseStatus(int result, String errMsg);

    public void sendResultCode(final int resultcode, final String message) {
        // Delivery is asynchronous, so the call returns before onResponseStatus runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResponseStatus(resultcode, message);
            }
        });
    }
}
