package com.miui.zeus.mimo.sdk;

import android.view.View;

import app.nativead.impl.NativeAdImpl;

/**
 * A native ad: its data for the app's own view, and the show and click reports of that view.
 */
public class NativeAd {
    private final NativeAdImpl impl = new NativeAdImpl();

    public interface NativeAdLoadListener {
        void onAdLoadFailed(int code, String message);

        void onAdLoadSuccess(NativeAdData data);
    }

    public interface NativeAdInteractionListener {
        void onAdClick();

        void onAdShow();
    }

    public void load(String upId, NativeAdLoadListener listener) {
        impl.loadAd(upId, listener);
    }

    /**
     * Show and click reports come from the view registered here.
     */
    public void registerAdView(View view, NativeAdInteractionListener listener) {
        impl.bindView(view, listener);
    }

    public void destroy() {
        // Unlike the other wrappers, destroy maps to release on the impl.
        impl.release();
    }
}
