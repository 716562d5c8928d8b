package com.jd.ad.sdk.core.an;

import com.jd.ad.sdk.model.error.JadError;

/** The answer to a native ad load. */
public interface JadNativeAdCallback {
    /**
     * When the ad is loaded through JadAdNative, this is called on the main thread, because the
     * callback there is wrapped.
     */
    void nativeAdDidLoad(JadNativeAd nativeAd);

    void nativeAdDidFail(JadNativeAd nativeAd, JadError error);
}
