package com.xiaomi.ad.mediation.internal.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;

/**
 * One load as an adapter sees it: the app's request and the placement id of the DSP that serves it.
 */
public class AdInternalConfig {
    public String adPositionId;
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int adCount;
    public int viewWidth;
    public int viewHeight;
    public MMAdConfig.Orientation videoOrientation;
    private final MMAdConfig adConfig;

    public AdInternalConfig(MMAdConfig config, String adPositionId) {
        this.adPositionId = adPositionId;
        adConfig = config;
        supportDeeplink = config.supportDeeplink;
        imageWidth = config.imageWidth;
        imageHeight = config.imageHeight;
        adCount = config.adCount;
        viewWidth = config.viewWidth;
        viewHeight = config.viewHeight;
        videoOrientation = config.rewardVideoOrientation != null
                ? config.rewardVideoOrientation : config.interstitialOrientation;
    }

    public Activity getInsertActivity() {
        return adConfig.getInsertActivity();
    }

    public Activity getFeedActivity() {
        return adConfig.getFeedActivity();
    }

    public Activity getBannerActivity() {
        return adConfig.getBannerActivity();
    }

    public ViewGroup getBannerContainer() {
        return adConfig.getBannerContainer();
    }

    public ViewGroup getTemplateContainer() {
        return adConfig.getTemplateContainer();
    }
}
