/*
 * Loads a rewarded video through RewardVideoAdImpl and answers the load at onAdLoadSuccess or
 * onAdLoadFailed, ignoring a request success. Ad owns the impl and passes itself as the
 * interaction listener in showAd. From then on, presentation, click, dismissal, failure,
 * completion and reward reports become the mediation's notifications.
 */
package com.xiaomi.ad.mediation.mimo;

import android.app.Activity;
import android.content.Context;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.Collections;

import app.reward.video.RewardVideoAdImpl;
import mediation.host.sdk.core.MediationAdapter;

/** Loads a rewarded video of the "mimo" group as a RewardVideoAdImpl, handed back once its files are cached. */
public class MiMoAdRewardVideoAdapter implements MediationAdapter<MMRewardVideoAd> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, final AdLoadListener<MMRewardVideoAd> listener) {
        // The Ad is built first so the success callback returns the same object that holds the
        // loading impl.
        final Ad ad = new Ad(context, config);
        ad.impl.loadAd(config.adPositionId, new MediationRewardVideoLoadListener() {
            // A successful request alone leaves the load unanswered.
            @Override
            public void onAdRequestSuccess() {
            }

            @Override
            public void onAdLoadSuccess() {
                listener.onAdLoaded(Collections.<MMRewardVideoAd>singletonList(ad));
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                listener.onAdLoadFailed(MMAdError.dspError(code, message));
            }
        });
    }

    /** The loaded video; the reward page's reports become the mediation's notifications. */
    static class Ad extends MMRewardVideoAd implements RewardVideoAd.RewardVideoInteractionListener {
        final RewardVideoAdImpl impl = new RewardVideoAdImpl();

        Ad(Context context, AdInternalConfig config) {
            super(context, config);
        }

        @Override
        public void showAd(Activity activity) {
            impl.showAd(activity, this);
        }

        @Override
        public String getDspName() {
            return "mimo";
        }

        @Override
        public void destroy() {
            // destroy only cancels the ad through the impl; no other cleanup runs.
            impl.cancelAd();
        }

        @Override
        public void onAdPresent() {
            notifyAdShown();
        }

        @Override
        public void onAdClick() {
            notifyAdClicked();
        }

        @Override
        public void onAdDismissed() {
            notifyAdClosed();
        }

        @Override
        public void onAdFailed(String message) {
            // The failure has no numeric code from the SDK, so the error uses ERROR_DSP, a null
            // second argument and the SDK's message.
            notifyAdError(new MMAdError(MMAdError.ERROR_DSP, null, message));
        }

        @Override
        public void onVideoComplete() {
            notifyAdVideoComplete();
        }

        @Override
        public void onReward() {
            // The reward carries no amount or name; each onReward sends a new, empty MMAdReward.
            notifyAdReward(new MMAdReward());
        }
    }
}
