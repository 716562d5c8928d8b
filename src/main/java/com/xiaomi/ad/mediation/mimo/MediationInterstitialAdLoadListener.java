package com.xiaomi.ad.mediation.mimo;

import com.miui.zeus.mimo.sdk.InterstitialAd;

/** The load listener of the "mimo" interstitial adapter. */
public abstract class MediationInterstitialAdLoadListener extends MediationLoadListener implements InterstitialAd.InterstitialAdLoadListener {
}
