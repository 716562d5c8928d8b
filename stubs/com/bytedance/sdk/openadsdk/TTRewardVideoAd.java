package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import standin.StandInAds;

/**
 * Stand-in for the ad SDK API of the "bytedance" group (outside the project): a rewarded video made
 * from one item the ad server sent (title, video with its duration in s, click URL), played on
 * AdScreen; the reward comes when the video has played to its end.
 */
public class TTRewardVideoAd {
    private final Context context;
    private final JSONObject ad;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(Context context, JSONObject ad) {
        this.context = context;
        this.ad = ad;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        Context on = activity != null ? activity : context;
        StandInAds.showScreen(on, StandInAds.card(on, ad, listener::onAdClick),
                (long) (ad.optDouble("duration") * 1000), listener::onAdShow, () -> {
                    listener.onRewardVerify();
                    listener.onVideoComplete();
                }, listener::onAdClose);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onRewardVerify();

        void onVideoComplete();

        void onAdClose();
    }
}
