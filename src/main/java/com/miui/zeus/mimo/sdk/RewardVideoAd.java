package com.miui.zeus.mimo.sdk;

import android.app.Activity;

import app.reward.video.RewardVideoAdImpl;

/**
 * A rewarded video: loads the ad with its files, then plays it on the reward page.
 */
public class RewardVideoAd {
    private final RewardVideoAdImpl impl = new RewardVideoAdImpl();

    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    /** What the reward page tells about the video it plays. */
    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String message);

        void onVideoComplete();

        void onReward();
    }

    public void loadAd(String upId, RewardVideoLoadListener listener) {
        impl.loadAd(upId, listener);
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        // Show after onAdLoadSuccess, once the ad's files have loaded.
        impl.showAd(activity, listener);
    }

    public void destroy() {
        // destroy maps to cancelAd on the impl.
        impl.cancelAd();
    }
}
