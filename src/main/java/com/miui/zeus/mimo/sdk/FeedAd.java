/*
 * Each method passes straight to the one FeedAdImpl made with this object, which holds the loaded
 * ad and its view. This class keeps no state of its own. The load listener reports the request and
 * caching stages, and the interaction listener reports clicks, show, close, render failure and
 * video playback.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.feed.ui.FeedAdImpl;

/**
 * A feed ad: loads the ad with its image and video, and gives its ready-made view.
 */
public class FeedAd {
    /**
     * Final and made once, so every load on this FeedAd goes to the same impl.
     */
    private final FeedAdImpl impl = new FeedAdImpl();

    public interface FeedLoadListener {
        void onAdLoadFailed(int code, String message);

        void onAdRequestSuccess();

        void onAdResourceCached();
    }

    public interface FeedInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdClosed();

        void onRenderFail(int code, String message);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();
    }

    public void load(String upId, FeedLoadListener listener) {
        impl.loadAd(upId, listener);
    }

    public View getAdView() {
        return impl.getAdView();
    }

    public void registerInteraction(Activity activity, ViewGroup container, FeedInteractionListener listener) {
        impl.registerInteraction(activity, container, listener);
    }

    public void setVideoMute(boolean mute) {
        impl.setVideoMute(mute);
    }

    /**
     * After destroy the same impl stays in the final field, and no new one can replace it.
     */
    public void destroy() {
        impl.destroy();
    }
}
