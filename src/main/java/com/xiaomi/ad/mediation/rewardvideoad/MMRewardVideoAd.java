package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/**
 * A loaded rewarded video of one DSP; each DSP's wrapper extends it.
 */
public abstract class MMRewardVideoAd extends MMBaseAd {
    protected RewardVideoAdInteractionListener mInteractionListener;

    public MMRewardVideoAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mInteractionListener = listener;
    }

    public abstract void showAd(Activity activity);

    public interface RewardVideoAdInteractionListener {
        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);
    }
}
