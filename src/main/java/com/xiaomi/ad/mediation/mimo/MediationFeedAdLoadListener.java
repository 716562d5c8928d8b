package com.xiaomi.ad.mediation.mimo;

import com.miui.zeus.mimo.sdk.NativeAd;

/** The load listener of the "mimo" feed adapter. */
public abstract class MediationFeedAdLoadListener extends MediationLoadListener implements NativeAd.NativeAdLoadListener {
}
