package com.jd.ad.sdk.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.model.ExposureInfo;
import com.jd.ad.sdk.request.AdRequest;

/** A splash renderer: builds the splash view with its skip countdown and click area, and shows it. */
public interface SplashAd {
    void renderAd(Context context);

    AdRequest getAdInfo();

    /**
     * Starts the skip countdown; when it runs out the listener gets onAdSkipped.
     */
    void startCountdown();

    View getAdView();

    void setAdView(View view);

    void setListener(Listener listener);

    View createAdView(Context context);

    /**
     * Throws Throwable, so a caller must catch Throwable, not just Exception, to survive a failed
     * attach.
     */
    void attachAdView(Context context, ViewGroup container) throws Throwable;

    interface Listener {
        /** The image is shown. */
        void onAdShown(View view);

        void onError(int code, String message);

        void onAdClicked(View view, int type, int clickResult);

        void onSkipButtonClick(View view);

        /** The skip countdown ran out. */
        void onAdSkipped();

        void onExposure(View view, int type, boolean exposed, ExposureInfo info, int state);
    }
}
