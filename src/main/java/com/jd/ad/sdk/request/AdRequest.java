/*
 * A mutable record of one template ad load. It is created through AdRequestBuilder and then filled
 * in step by step: start opens a session, setConfig attaches the placement's server settings, and
 * the time setters stamp each stage. The refresh interval and the deep-link flag come from the
 * attached config, with defaults when none is set. Many getters return the same field, so changing
 * one field changes the answer of every getter that reads it.
 */
package com.jd.ad.sdk.request;

import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.model.TemplateConfig;
import com.jd.ad.sdk.util.IdGenerator;
import com.jd.ad.sdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * One ad load of a template ad: what was asked (placement, size in dp, type), the placement's
 * settings, and the times of each step for the reports. Several getters answer the same value
 * under the names their callers use.
 */
public class AdRequest {
    private String appId;
    private String placementId;
    private float width;
    private float height;
    private int adWidth;
    private int adHeight;
    private int skipTime;
    private boolean hideClose;
    private SdkConfig.AdType adType;
    private String requestId;
    private String sessionId;
    private int clickAreaType;
    private int requestType;
    private int viewType;
    /**
     * Null until setConfig is called; the getters that read it fall back to defaults rather than
     * failing.
     */
    private TemplateConfig config;
    /**
     * Where this class stamps a time itself, the value is epoch ms from System.currentTimeMillis;
     * 0 means that step has not been stamped.
     */
    private long startTime;
    private long endTime;
    private long loadTime;
    private long loadSucTime;
    private long renderStartTime;
    private long renderEndTime;
    private long renderFailTime;
    private long failTime;
    private long exposureTime;
    private long exposureFailTime;
    private long clickTime;
    private long actionTime;

    /** Starts the request's session: a new session id, and the start time. */
    public String start() {
        // Calling start again overwrites both the start time and the session id, so a second start
        // opens a fresh session.
        startTime = System.currentTimeMillis();
        // Until start runs, getSessionId returns null.
        sessionId = IdGenerator.generate();
        return sessionId;
    }

    public void setConfig(TemplateConfig config) {
        this.config = config;
    }

    /** {"pid", "adt"} of the request, for reports. */
    public String getParams() {
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "pid", placementId);
        // adt is the enum's ordinal, not the getCode value that the request body sends; with no
        // type set it is 0.
        JsonUtil.put(json, "adt", adType != null ? adType.ordinal() : 0);
        return json.toString();
    }

    public String getCategory() {
        // getCategory, getRequestId, getTraceId, getCurrentRequestId and getSlotId all return
        // requestId, which only the builder sets.
        return requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTraceId() {
        return requestId;
    }

    public String getCurrentRequestId() {
        return requestId;
    }

    public String getSlotId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPid() {
        return placementId;
    }

    public SdkConfig.AdType getAdType() {
        return adType;
    }

    /** Width of the ad view, in dp. */
    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /** Height of the ad view, in dp. */
    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /** Width of the creative the server sends, in its pixels. */
    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /** 0 for a first load, 1 for a banner refresh. */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getLoadMode() {
        // getLoadMode, getRequestSource, getReportType and getSen all return requestType, so a
        // banner refresh reports 1 through each of them.
        return requestType;
    }

    public int getRequestSource() {
        return requestType;
    }

    public int getReportType() {
        return requestType;
    }

    public int getSen() {
        return requestType;
    }

    public long getRefreshInterval() {
        // Returns 0 when no config is attached, which reads the same as a placement that does not
        // refresh.
        return config != null ? config.getRefreshInterval() : 0;
    }

    public boolean isCloseHidden() {
        return hideClose;
    }

    public boolean isDeepLinkEnabled() {
        // Deep links stay enabled when no config is attached; only a config whose deepLink is
        // false turns them off.
        return config == null || config.isDeepLink();
    }

    public boolean isValid() {
        // isValid gives the same answer as isDeepLinkEnabled.
        return isDeepLinkEnabled();
    }

    public int getClickAreaType() {
        return clickAreaType;
    }

    public int getSkipDuration() {
        // The skip countdown set through the builder's skipTime; 0 when it was never set.
        return skipTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public long getLoadStartTime() {
        // loadTime is set only by the builder; getLoadTime and getLoadStartTime both return it.
        return loadTime;
    }

    public long getLoadSucTime() {
        return loadSucTime;
    }

    public void setLoadSucTime(long loadSucTime) {
        this.loadSucTime = loadSucTime;
    }

    public void onRenderStart() {
        // Stamps the wall-clock time in ms; getRenderTime and getRenderStartTime both read it, and
        // it stays 0 until this runs.
        renderStartTime = System.currentTimeMillis();
    }

    public long getRenderTime() {
        return renderStartTime;
    }

    public long getRenderStartTime() {
        return renderStartTime;
    }

    public long getRenderEndTime() {
        return renderEndTime;
    }

    public void setRenderEndTime(long renderEndTime) {
        this.renderEndTime = renderEndTime;
    }

    public long getRenderFailTime() {
        return renderFailTime;
    }

    public void setRenderFailTime(long renderFailTime) {
        this.renderFailTime = renderFailTime;
    }

    public long getFailTime() {
        return failTime;
    }

    public void setFailTime(long failTime) {
        this.failTime = failTime;
    }

    public long getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(long exposureTime) {
        this.exposureTime = exposureTime;
    }

    public long getExposureFailTime() {
        return exposureFailTime;
    }

    public void setExposureFailTime(long exposureFailTime) {
        this.exposureFailTime = exposureFailTime;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public static class AdRequestBuilder {
        /**
         * The builder fills one AdRequest instance in place, and each setter returns the builder
         * for chaining.
         */
        private final AdRequest request = new AdRequest();

        public AdRequestBuilder appId(String appId) {
            request.appId = appId;
            return this;
        }

        public AdRequestBuilder placementId(String placementId) {
            request.placementId = placementId;
            return this;
        }

        public AdRequestBuilder size(float width, float height) {
            request.width = width;
            request.height = height;
            return this;
        }

        public AdRequestBuilder skipTime(int skipTime) {
            request.skipTime = skipTime;
            return this;
        }

        public AdRequestBuilder hideClose(boolean hideClose) {
            request.hideClose = hideClose;
            return this;
        }

        public AdRequestBuilder adType(SdkConfig.AdType adType) {
            request.adType = adType;
            return this;
        }

        public AdRequestBuilder requestId(String requestId) {
            request.requestId = requestId;
            return this;
        }

        public AdRequestBuilder loadTime(long loadTime) {
            request.loadTime = loadTime;
            return this;
        }

        public AdRequestBuilder clickAreaType(int clickAreaType) {
            request.clickAreaType = clickAreaType;
            return this;
        }

        public AdRequest build() {
            // Returns that same instance, not a copy, so builder calls made after build still
            // change the returned request, and calling build twice gives the same object.
            return request;
        }
    }
}
