package com.jd.ad.sdk;

import com.jd.ad.sdk.widget.JadCustomController;

/** What the host gives JadYunSdk.init: its app id, whether the SDK logs, and its device-data controller. */
public class JadYunSdkConfig {
    private final String appId;
    private final boolean enableLog;
    private final JadCustomController customController;

    /**
     * The settings are stored unchecked and fixed once built; a null controller or app id is kept
     * as null.
     */
    public JadYunSdkConfig(String appId, boolean enableLog, JadCustomController customController) {
        this.appId = appId;
        this.enableLog = enableLog;
        this.customController = customController;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public JadCustomController getCustomController() {
        return customController;
    }
}
