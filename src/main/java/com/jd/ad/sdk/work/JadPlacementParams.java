package com.jd.ad.sdk.work;

/**
 * What the host asks of a template ad load: the placement and the ad view's size in dp, and for a
 * splash ad its skip countdown, click area and how long to wait for it.
 */
public class JadPlacementParams {
    private final String placementId;
    private final float width;
    private final float height;
    /**
     * Only tolerateTime, skipTime and clickAreaType have setters; hideClose and type stay false
     * and 0 here.
     */
    private float tolerateTime;
    private int skipTime;
    private boolean hideClose;
    private int clickAreaType;
    private int type;
    private long loadTime;

    public JadPlacementParams(String placementId, float width, float height) {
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

    /** Seconds a splash ad may take to show before it is dismissed; 0 waits without end. */
    public float getTolerateTime() {
        return tolerateTime;
    }

    public JadPlacementParams setTolerateTime(float tolerateTime) {
        // Setters return this so they can be chained after the constructor.
        this.tolerateTime = tolerateTime;
        return this;
    }

    /** Seconds of a splash ad's skip countdown (1 to 30, else 5). */
    public int getSkipTime() {
        return skipTime;
    }

    public JadPlacementParams setSkipTime(int skipTime) {
        // Stored as given; the 1-to-30 range is applied where it is read, not here.
        this.skipTime = skipTime;
        return this;
    }

    public boolean isHideClose() {
        return hideClose;
    }

    /** 1 to 4 chooses the splash click area; anything else takes the server's choice. */
    public int getClickAreaType() {
        return clickAreaType;
    }

    public JadPlacementParams setClickAreaType(int clickAreaType) {
        this.clickAreaType = clickAreaType;
        return this;
    }

    /** The kind of load that request limits apply to. */
    public int getType() {
        return type;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }
}
