package com.jd.ad.sdk.widget;

import com.jd.ad.sdk.JadLocation;

/**
 * Which device data the SDK may read itself, and the values the host gives instead. The host
 * overrides what it decides; by default the SDK may read everything and the host gives nothing.
 */
public class JadCustomController {
    /**
     * Each getter pairs with an isCanUse flag. An empty string or null is the host's default of
     * giving no value.
     */
    public String getOaid() {
        return "";
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return "";
    }

    public boolean isCanUseIP() {
        return true;
    }

    public String getIp() {
        return "";
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public JadLocation getJadLocation() {
        return null;
    }
}
