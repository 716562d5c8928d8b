/*
 * Holds one load's request as the app fills it: plain public fields for sizes, count, deeplink
 * support and orientations, and set/get pairs for the activities and containers the ad types show
 * into. AdInternalConfig copies the public fields when the load starts but keeps this object and
 * reads the activities and containers only when asked, so those are read as they stand at that
 * later call.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * What a view model asks of one ad load; the loader hands it on to the adapter.
 */
public class MMAdConfig {
    public enum Orientation {
        ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL
    }

    public int imageWidth;
    public int imageHeight;
    /**
     * Defaults to 1; MMAdBanner and MMAdFullScreenInterstitial pass their listener only the first
     * ad of the returned list.
     */
    public int adCount = 1;
    public int viewWidth;
    public int viewHeight;
    public boolean supportDeeplink;
    public Orientation interstitialOrientation;
    public Orientation rewardVideoOrientation;
    private Activity feedActivity;
    private Activity insertActivity;
    private Activity bannerActivity;
    private ViewGroup templateContainer;
    private ViewGroup bannerContainer;

    public void setFeedActivity(Activity activity) {
        feedActivity = activity;
    }

    public void setInsertActivity(Activity activity) {
        insertActivity = activity;
    }

    public void setBannerActivity(Activity activity) {
        bannerActivity = activity;
    }

    public void setTemplateContainer(ViewGroup container) {
        templateContainer = container;
    }

    public void setBannerContainer(ViewGroup container) {
        bannerContainer = container;
    }

    public Activity getFeedActivity() {
        return feedActivity;
    }

    public Activity getInsertActivity() {
        return insertActivity;
    }

    public Activity getBannerActivity() {
        return bannerActivity;
    }

    public ViewGroup getTemplateContainer() {
        return templateContainer;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }
}
