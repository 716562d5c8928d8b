package com.jd.ad.sdk.core.an;

import android.view.View;

/** The events of a native ad on the host's views. */
public interface JadNativeAdInteractionListener {
    void nativeAdDidClick(JadNativeAd nativeAd, View view);

    /**
     * The view is the close view that was tapped; for a splash ad, it is a skip view.
     */
    void nativeAdDidClose(JadNativeAd nativeAd, View view);

    void nativeAdBecomeVisible(JadNativeAd nativeAd);
}
