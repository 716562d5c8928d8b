package com.jd.ad.sdk.bean;

import com.jd.ad.sdk.config.AppConfig;

/** The SDK's settings from the init server ("config" of its reply), with their defaults. */
public class AdConfig {
    /**
     * These defaults hold until the init server's settings replace this object: a 3000 ms timeout,
     * click area type 1, and a location interval of 0.
     */
    private long timeout = 3000;
    private int splashClickAreaType = 1;
    private long locationInterval;

    /** Connect and read timeout of an ad request, in ms. */
    public long getTimeout() {
        return timeout;
    }

    /** 1 to 4: which part of a splash ad takes clicks. */
    public int getSplashClickAreaType() {
        return splashClickAreaType;
    }

    public long getLocationInterval() {
        return locationInterval;
    }

    public String getBaseUrl() {
        return AppConfig.getBaseUrl();
    }
}
