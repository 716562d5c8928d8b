/*
 * Wraps a native ad callback so that load and failure results reach it through
 * ThreadUtils.runOnMainThread, with a null loaded ad turned into a failure before anything is
 * posted.
 */
package com.jd.ad.sdk.nativeview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.model.error.JadErrorBuilder;
import app.ad.layout.ThreadUtils;

/**
 * 在主线程上转发原生广告回调
 */
public class MainThreadAdCallback implements JadNativeAdCallback {

    public JadNativeAdCallback callback;
    /**
     * Last ad passed to a successful load; a failure leaves it unchanged.
     */
    public JadNativeAd nativeAd;

    public MainThreadAdCallback(@Nullable JadNativeAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void nativeAdDidFail(@Nullable JadNativeAd nativeAd, @NonNull JadError error) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs when the task executes, not when it is posted, so clearing
                // callback in between drops the delivery.
                if (callback != null) {
                    callback.nativeAdDidFail(nativeAd, error);
                }
            }
        });
    }

    @Override
    public void nativeAdDidLoad(@Nullable final JadNativeAd nativeAd) {
        // A null ad is reported to the wrapped callback as failure code 20008 instead of a load.
        if (nativeAd == null) {
            nativeAdDidFail(null,
                    JadErrorBuilder.buildError(20008, "Jad ad is empty"));
            return;
        }
        // The queued task hands the receiver this call's ad, not the field, which a later load
        // may overwrite first.
        this.nativeAd = nativeAd;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.nativeAdDidLoad(nativeAd);
                }
            }
        });
    }
}
