package com.jd.ad.sdk.imp;

import android.view.View;

/** The events of a template ad (splash, banner, feed, interstitial), on the main thread. */
public interface JadListener {
    void onAdLoadSuccess();

    /**
     * InterstitialAd2 fails a load with -700 when the size is neither 2:3 nor 3:2.
     */
    void onAdLoadFailed(int code, String message);

    void onAdRenderSuccess(View view);

    void onAdRenderFailed(int code, String message);

    void onAdClicked();

    void onAdExposure();

    void onAdDismissed();
}
