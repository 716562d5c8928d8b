package com.xiaomi.ad.mediation.mimo;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

/** The load listener of the "mimo" rewarded video adapter. */
public abstract class MediationRewardVideoLoadListener extends MediationLoadListener implements RewardVideoAd.RewardVideoLoadListener {
}
