package com.jd.ad.sdk.model;

/**
 * One measurement of an ad view on screen: its visible part and its whole size, in px. An exposure
 * counts when at least half of the view's area is visible.
 */
public class ExposureInfo {
    public static final int MIN_VISIBLE_PERCENT = 50;
    private final int scene;
    private final int visibleWidth;
    private final int visibleHeight;
    private final int viewWidth;
    private final int viewHeight;

    public ExposureInfo(int scene, int visibleWidth, int visibleHeight, int viewWidth, int viewHeight) {
        this.scene = scene;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    private int visiblePercent() {
        // Widened to long before multiplying, so large views cannot overflow int. A view with no
        // area gives 0 percent.
        long viewArea = (long) viewWidth * viewHeight;
        // Integer division rounds down. 100x80 visible of a 100x200 view gives 8000*100/20000 =
        // 40, which is not valid.
        return viewArea > 0 ? (int) ((long) visibleWidth * visibleHeight * 100 / viewArea) : 0;
    }

    public boolean isValid() {
        return visiblePercent() >= MIN_VISIBLE_PERCENT;
    }

    /** "scene,visible percent", the value the reports carry. */
    public String getReportValue() {
        return scene + "," + visiblePercent();
    }

    public String getReportData() {
        return getReportValue();
    }

    public String getExposureCode() {
        return getReportValue();
    }

    public String getInfo() {
        return getReportValue();
    }
}
