package com.xiaomi.ad.mediation.mimo;

import com.miui.zeus.mimo.sdk.BannerAd;

/** The load listener of the "mimo" banner adapter. */
public abstract class MediationBannerAdLoadListener extends MediationLoadListener implements BannerAd.BannerLoadListener {
}
