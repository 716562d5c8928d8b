/*
 * Passes each call to one InterstitialAdImpl made with this object, which holds the loaded ad. The
 * load listener reports the request and file stages separately. The interaction listener reports
 * click, show, close, render failure and video events.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

import ad.interstitial.impl.InterstitialAdImpl;

/**
 * An interstitial: loads the ad with its files, then shows it over an activity.
 */
public class InterstitialAd {
    private final InterstitialAdImpl impl = new InterstitialAdImpl();

    public interface InterstitialAdLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface InterstitialAdInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdClosed();

        void onRenderFail(int code, String message);

        void onVideoStart();

        void onVideoPause();

        void onVideoEnd();
    }

    public void loadAd(String upId, InterstitialAdLoadListener listener) {
        impl.loadAd(upId, listener);
    }

    /**
     * Only forwards: show becomes the impl's showAd with the same activity and listener.
     */
    public void show(Activity activity, InterstitialAdInteractionListener listener) {
        impl.showAd(activity, listener);
    }

    public void destroy() {
        impl.destroy();
    }
}
