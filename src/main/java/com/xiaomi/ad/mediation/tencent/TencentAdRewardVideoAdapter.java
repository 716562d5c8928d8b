/*
 * loadAd creates the SDK reward video with this adapter as its listener, wraps it in a
 * TencentRewardAd, and starts the load. The SDK then calls back here. Load success returns the
 * wrapper as a one-element list, and an error becomes a DSP error with the SDK's code and message.
 * Show, click, reward, completion and close are passed to the wrapper's report methods.
 */
package com.xiaomi.ad.mediation.tencent;

import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.Collections;

import mediation.host.sdk.core.MediationAdapter;
import reward.tencent.TencentRewardAd;

/**
 * Loads a rewarded video of the "tencent" group as a TencentRewardAd and hands the SDK's events to
 * its report methods.
 */
public class TencentAdRewardVideoAdapter implements MediationAdapter<MMRewardVideoAd>, RewardVideoADListener {
    /**
     * Set by each loadAd and used by later callbacks, so one instance serves one load at a time.
     */
    private TencentRewardAd ad;
    private AdLoadListener<MMRewardVideoAd> listener;

    @Override
    public void loadAd(Context context, AdInternalConfig config, AdLoadListener<MMRewardVideoAd> listener) {
        this.listener = listener;
        RewardVideoAD rewardVideoAD = new RewardVideoAD(context, config.adPositionId, this);
        ad = new TencentRewardAd(rewardVideoAD, context, config);
        rewardVideoAD.loadAD();
    }

    @Override
    public void onADLoad() {
        listener.onAdLoaded(Collections.singletonList(ad));
    }

    @Override
    public void onError(AdError error) {
        listener.onAdLoadFailed(MMAdError.dspError(error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onADShow() {
        ad.onAdShow();
    }

    @Override
    public void onADClick() {
        ad.reportClick();
    }

    @Override
    public void onReward() {
        // The SDK's reward callback carries no data here, so a new default MMAdReward is reported.
        ad.reportReward(new MMAdReward());
    }

    @Override
    public void onVideoComplete() {
        ad.reportVideoComplete();
    }

    @Override
    public void onADClose() {
        ad.reportClosed();
    }
}
