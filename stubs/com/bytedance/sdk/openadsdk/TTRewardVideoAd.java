package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.core.activity.base.TTBaseVideoActivity;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK API of the "bytedance" group (outside the project): a rewarded video made
 * from one item the ad server sent (title, video with its duration in s, click URL, end-card
 * settings), shown on the SDK's rewarded video page (TTBaseVideoActivity).
 */
public class TTRewardVideoAd {
    private final Context context;
    private final JSONObject ad;
    private final String codeId;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(Context context, JSONObject ad, String codeId) {
        this.context = context;
        this.ad = ad;
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        TTBaseVideoActivity.show(activity != null ? activity : context, ad, codeId, listener);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onRewardVerify();

        void onVideoComplete();

        void onAdClose();
    }
}
