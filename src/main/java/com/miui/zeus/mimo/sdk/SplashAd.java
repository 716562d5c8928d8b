package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

import app.splash.impl.SplashAdImpl;

/**
 * A splash ad: loads the ad of a placement and shows it in a container in one call.
 */
public class SplashAd {
    private final SplashAdImpl impl = new SplashAdImpl();

    public interface SplashAdListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String message);

        void onAdRenderFailed();

        void onAdShow();

        void onAdClick();

        void onAdDismissed();
    }

    public void loadAndShow(ViewGroup container, String upId, SplashAdListener listener) {
        // Loading and showing are one step, so the container must be ready before this call.
        impl.loadAndShow(container, upId, listener);
    }

    public void destroy() {
        impl.destroy();
    }
}
