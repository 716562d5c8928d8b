/*
 * loadAd builds the SDK banner view with this adapter as its listener, wraps the view, and starts
 * the load. The SDK then calls back here: receipt or failure becomes the one load result, and
 * exposure, click and close become calls on the wrapper. Both fields are written by loadAd and
 * read by the callbacks, so one instance serves one load at a time.
 */
package com.xiaomi.ad.mediation.tencent;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.UnifiedADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.Collections;

import mediation.host.sdk.core.MediationAdapter;
import reward.tencent.TencentBannerAd;

/**
 * Loads a banner of the "tencent" group as a TencentBannerAd that shows in the banner container of
 * the load, and hands the SDK's events to its report methods.
 */
public class TencentAdBannerNewAdapter implements MediationAdapter<MMBannerAd>, UnifiedADListener {
    private TencentBannerAd ad;
    private AdLoadListener<MMBannerAd> listener;

    @Override
    public void loadAd(Context context, AdInternalConfig config, AdLoadListener<MMBannerAd> listener) {
        this.listener = listener;
        Activity activity = config.getBannerActivity();
        // Uses the config's banner activity and falls back to the given context when that is null.
        UnifiedBannerView bannerView = new UnifiedBannerView(activity != null ? activity : context,
                config.adPositionId, this);
        ad = new TencentBannerAd(context, bannerView, config);
        ad.setContainer(config.getBannerContainer());
        bannerView.loadAD();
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
        ad.onAdClick();
    }

    @Override
    public void onADClosed() {
        ad.onAdClose();
    }
}
