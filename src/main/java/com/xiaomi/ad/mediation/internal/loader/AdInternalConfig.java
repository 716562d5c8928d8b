package com.xiaomi.ad.mediation.internal.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;

/**
 * One load as an adapter sees it: the app's request and the placement id of the DSP that serves it.
 */
public class AdInternalConfig {
    /**
     * Adapters pass this to their DSP as the placement, as the Jingdong banner does.
     */
    public String adPositionId;
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int adCount;
    public int viewWidth;
    public int viewHeight;
    public MMAdConfig.Orientation videoOrientation;
    /** Whether the DSP renders the ad itself (an express ad); express sizes are in dp. */
    public boolean isExpress;
    /**
     * The constructor sets none of the fields from here to videoEnableUserControl. They stay null,
     * 0 or false, so videoAutoPlayPolicy means "play at once" unless someone sets it.
     */
    public String userId;
    /** 0 plays the video at once, 1 on Wi-Fi only, anything else on the user's tap. */
    public int videoAutoPlayPolicy;
    public boolean videoAutoPlayMuted;
    public boolean videoNeedCoverImage;
    public boolean videoNeedProgressBar;
    public boolean videoEnableDetailPage;
    public boolean videoEnableUserControl;
    private final MMAdConfig adConfig;

    public AdInternalConfig(MMAdConfig config, String adPositionId) {
        this.adPositionId = adPositionId;
        // The config is kept, so activities and containers are read live. The numbers below are
        // copied once, so later changes to them in MMAdConfig do not reach here.
        adConfig = config;
        supportDeeplink = config.supportDeeplink;
        imageWidth = config.imageWidth;
        imageHeight = config.imageHeight;
        adCount = config.adCount;
        viewWidth = config.viewWidth;
        viewHeight = config.viewHeight;
        // The reward orientation wins, and the interstitial one is used only when it is null. When
        // both are null the result is null.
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
