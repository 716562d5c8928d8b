package com.jd.ad.sdk.model;

import com.jd.ad.sdk.work.JadPlacementParams;

/**
 * What the host asks of a native ad load (the placement, the size of its ad views in dp, the
 * skip countdown of a splash ad), and the times of the ad's steps for the reports.
 */
public class JadNativeSlot extends JadPlacementParams {
    /**
     * True by default. RequestBuilder2.buildNativeBody sends it as the deep-link flag, 1 or 0.
     */
    private boolean supportDeepLink = true;
    /**
     * The raw type code. RequestBuilder2 maps it through SdkConfig.toAdType for the request's
     * category.
     */
    private int adType;
    private int sen;
    /**
     * Times in ms as callers set them. 0 means that step was never recorded.
     */
    private long loadSucTime;
    private long showTime;
    private long delayShowTime;
    private long clickTime;

    public JadNativeSlot(String placementId, float width, float height) {
        super(placementId, width, height);
    }

    /**
     * Overridden only to return this type, so chained calls keep the JadNativeSlot methods.
     */
    @Override
    public JadNativeSlot setSkipTime(int skipTime) {
        super.setSkipTime(skipTime);
        return this;
    }

    public int getAdType() {
        return adType;
    }

    public int getSen() {
        return sen;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public long getLoadSucTime() {
        return loadSucTime;
    }

    public void setLoadSucTime(long loadSucTime) {
        this.loadSucTime = loadSucTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getDelayShowTime() {
        return delayShowTime;
    }

    public void setDelayShowTime(long delayShowTime) {
        this.delayShowTime = delayShowTime;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }
}
