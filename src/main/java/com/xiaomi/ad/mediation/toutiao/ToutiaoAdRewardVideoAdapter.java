/*
 * Requests a reward video through the SDK with a slot built for the reward type. Each returned ad
 * reaches the mediation listener wrapped in a ToutiaoRewardVideoAd with the same context and
 * config, and an SDK error becomes a DSP error.
 */
package com.xiaomi.ad.mediation.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import ad.mediation.bytedance.ToutiaoAdUtils;
import ad.mediation.bytedance.ToutiaoRewardVideoAd;
import mediation.host.sdk.core.MediationAdapter;

/** Loads a rewarded video of the "bytedance" group as a ToutiaoRewardVideoAd. */
public class ToutiaoAdRewardVideoAdapter implements MediationAdapter<MMRewardVideoAd> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, AdLoadListener<MMRewardVideoAd> listener) {
        new TTAdNative(context).loadRewardVideoAd(
                ToutiaoAdUtils.createAdSlot(context, config, "AD_TYPE_REWARD_VIDEO"),
                new ToutiaoLoadListener<>(listener, ad -> new ToutiaoRewardVideoAd(ad, context, config)));
    }
}
