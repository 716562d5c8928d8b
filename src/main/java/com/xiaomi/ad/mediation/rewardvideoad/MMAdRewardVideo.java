/*
 * Loads rewarded videos for one tag id through the shared base loader under the reward-video type,
 * and turns its list result into a single-ad success callback or an error callback on the app's
 * listener.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.BaseAdLoader;

public class MMAdRewardVideo extends BaseAdLoader<MMRewardVideoAd> {
    public MMAdRewardVideo(Context context, String tagId) {
        super(context, tagId, "AD_TYPE_REWARD_VIDEO");
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        // Only the first loaded ad reaches the listener, so a success needs at least one ad. A
        // null listener fails here at once, because the bound method reference checks its receiver
        // when it is created.
        loadAd(config, ads -> listener.onRewardVideoAdLoaded(ads.get(0)), listener::onRewardVideoAdLoadError);
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
