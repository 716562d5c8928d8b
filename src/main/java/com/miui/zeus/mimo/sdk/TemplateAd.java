package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

import app.template.ui.TemplateAdImpl;

/**
 * A template ad: an H5 page that the ad brings, shown in a WebView in the app's container.
 */
public class TemplateAd {
    /**
     * All three calls go to this one TemplateAdImpl, so show and destroy act on the ad that load
     * fetched.
     */
    private final TemplateAdImpl impl = new TemplateAdImpl();

    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String message);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int code, String message);
    }

    public void load(String upId, TemplateAdLoadListener listener) {
        impl.load(upId, listener);
    }

    public void show(ViewGroup container, TemplateAdInteractionListener listener) {
        impl.show(container, listener);
    }

    public void destroy() {
        impl.destroy();
    }
}
