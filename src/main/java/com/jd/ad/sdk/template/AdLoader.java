package com.jd.ad.sdk.template;

import android.content.Context;

import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.request.AdRequest;

/** Fetches ads from the ad server: template ads for a driver, native ads for a callback. */
public interface AdLoader {
    /**
     * Results go to the lifecycle: onLoadError on failure, else onAdLoaded with the request it
     * answers.
     */
    void load(Context context, AdRequest request, AdLifecycle lifecycle, SdkConfig.AdType adType);

    /**
     * Native ads do not use AdLifecycle; their results go to the callback.
     */
    void loadNativeAd(Context context, JadNativeSlot slot, JadNativeAdCallback callback, String slotId,
                      SdkConfig.AdType adType);

    /** A template ad driver's side of a load; onAdLoaded comes on the main thread. */
    interface AdLifecycle {
        void onLoadError(int code, String message);

        void onAdLoaded(AdResponse response, AdRequest request);
    }
}
