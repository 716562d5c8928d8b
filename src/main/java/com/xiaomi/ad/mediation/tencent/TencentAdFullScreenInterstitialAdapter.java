/*
 * loadAd creates the SDK interstitial with this adapter as its listener, attaches it to a fresh
 * wrapper, and starts the load. The SDK's callbacks then arrive here. Receipt yields a one-element
 * list holding the wrapper, and failure yields a DSP error with the SDK's code and message.
 * Exposure, click and close go to the wrapper's handlers. The fields are written by loadAd and
 * read by the callbacks, so one instance serves one load at a time.
 */
package com.xiaomi.ad.mediation.tencent;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.UnifiedADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.comm.util.AdError;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.Collections;

import mediation.host.sdk.core.MediationAdapter;
import reward.tencent.TencentFullScreenInterstitialAd;

/**
 * Loads an interstitial of the "tencent" group, for the insert activity of the load, as a
 * TencentFullScreenInterstitialAd and hands the SDK's events to its report methods.
 */
public class TencentAdFullScreenInterstitialAdapter implements MediationAdapter<MMFullScreenInterstitialAd>,
        UnifiedADListener {
    private TencentFullScreenInterstitialAd ad;
    private AdLoadListener<MMFullScreenInterstitialAd> listener;

    @Override
    public void loadAd(Context context, AdInternalConfig config, AdLoadListener<MMFullScreenInterstitialAd> listener) {
        this.listener = listener;
        Activity activity = config.getInsertActivity();
        // Uses the config's insert activity when present, otherwise the plain context.
        UnifiedInterstitialAD interstitialAD = new UnifiedInterstitialAD(activity != null ? activity : context,
                config.adPositionId, this);
        ad = new TencentFullScreenInterstitialAd(context, config);
        // Attached before loadAD, so the wrapper already holds the SDK object when onADReceive
        // hands it out.
        ad.setInterstitialAd(interstitialAD);
        interstitialAD.loadAD();
    }

    @Override
    public void onADReceive() {
        listener.onAdLoaded(Collections.singletonList(ad));
    }

    @Override
    public void onNoAD(AdError error) {
        listener.onAdLoadFailed(MMAdError.dspError(error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onADExposure() {
        ad.onAdShow();
    }

    @Override
    public void onADClicked() {
        ad.handleClick();
    }

    @Override
    public void onADClosed() {
        ad.handleClose();
    }
}
