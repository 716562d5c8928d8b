package com.jd.ad.sdk.model;

/**
 * What the host asks of a native ad load (the placement, the size of its ad views in dp, the
 * skip countdown of a splash ad), and the times of the ad's steps for the reports.
 */
public class JadNativeSlot {
    private final String placementId;
    private final float width;
    private final float height;
    private int skipTime;
    private boolean supportDeepLink = true;
    private int adType;
    private int sen;
    private long loadTime;
    private long loadSucTime;
    private long showTime;
    private long delayShowTime;
    private long clickTime;

    public JadNativeSlot(String placementId, float width, float height) {
        this.placementId = placementId;
        this.width = width;
        this.height = height;
    }

    public String getPlacementId() {
        return placementId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getAdType() {
        return adType;
    }

    public int getSen() {
        return sen;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public JadNativeSlot setSkipTime(int skipTime) {
        this.skipTime = skipTime;
        return this;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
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
