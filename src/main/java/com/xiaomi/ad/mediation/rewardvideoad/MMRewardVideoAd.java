/*
 * Base class for each network's rewarded-video wrapper. Subclasses implement showing, the network
 * name and teardown. They report playback events through the protected notify methods, which pass
 * each event and this ad to the one listener the app set. Events raised before a listener is set,
 * or after it is set to null, are dropped.
 */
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
    /**
     * Null until setInteractionListener is called; the notify methods check it on every event.
     */
    protected RewardVideoAdInteractionListener mInteractionListener;

    public MMRewardVideoAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    /**
     * Replaces any earlier listener, so only the latest one gets events.
     */
    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mInteractionListener = listener;
    }

    public abstract void showAd(Activity activity);

    public abstract String getDspName();

    public abstract void destroy();

    /** How a click acts, as the mediation numbers it; 0 when the DSP tells nothing more. */
    public int getInteractionType() {
        return 0;
    }

    /**
     * Each notify method calls the matching callback with this ad and does nothing when no
     * listener is set, so subclasses may call them at any time.
     */
    protected void notifyAdShown() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdShown(this);
        }
    }

    protected void notifyAdClicked() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdClicked(this);
        }
    }

    protected void notifyAdError(MMAdError error) {
        if (mInteractionListener != null) {
            mInteractionListener.onAdError(this, error);
        }
    }

    protected void notifyAdReward(MMAdReward reward) {
        if (mInteractionListener != null) {
            mInteractionListener.onAdReward(this, reward);
        }
    }

    protected void notifyAdVideoComplete() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdVideoComplete(this);
        }
    }

    protected void notifyAdClosed() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdClosed(this);
        }
    }

    /**
     * The callbacks a shown ad reports, each given the ad that raised it.
     */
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
