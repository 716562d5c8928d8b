package com.jd.ad.sdk.config;

import android.net.Uri;

import com.jd.ad.sdk.bean.AdConfig;

/**
 * Where the SDK's servers are and the settings the init server gave. The setting jad.ad.server (a
 * JVM system property) names the server that answers ad and init requests; without it they go to
 * the host of SdkConfig.initUrl.
 */
public class AppConfig {
    public static final String SERVER_SETTING = "jad.ad.server";
    /**
     * The field is volatile, so readers on other threads see a config replaced by setAdConfig.
     */
    private static volatile AdConfig adConfig = new AdConfig();

    public static String getBaseUrl() {
        Uri init = Uri.parse(SdkConfig.initUrl);
        // The property replaces only the scheme and authority of initUrl. getInitUrl then appends
        // initUrl's own path to the result.
        return System.getProperty(SERVER_SETTING, init.getScheme() + "://" + init.getAuthority());
    }

    public static String getInitUrl() {
        return getBaseUrl() + Uri.parse(SdkConfig.initUrl).getPath();
    }

    public static AdConfig getAdConfig() {
        return adConfig;
    }

    public static AdConfig getConfig() {
        return adConfig;
    }

    public static void setAdConfig(AdConfig config) {
        adConfig = config;
    }
}
