package com.miui.zeus.mimo.sdk.click;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * What a click on an area does: the ad mark and the countdown are not clickable; on an app ad the
 * button starts the download and the other areas open the ad without it.
 */
public enum ClickEventType {
    CLICK_DISABLE, CLICK_AUTO_DOWNLOAD, CLICK_NO_AUTO_DOWNLOAD, DEFAULT;

    public static ClickEventType typeOf(ClickAreaType area, BaseAdInfo ad) {
        // This test comes first, so the ad mark and the countdown are disabled on every ad, app
        // ads included.
        if (area == ClickAreaType.TYPE_ADMARK || area == ClickAreaType.TYPE_COUNTDOWN) {
            return CLICK_DISABLE;
        }
        if (ad != null && ad.isAppDownloadAd()) {
            // A null area on an app ad is not the button, so it opens the ad without downloading.
            return area == ClickAreaType.TYPE_BUTTON ? CLICK_AUTO_DOWNLOAD : CLICK_NO_AUTO_DOWNLOAD;
        }
        // A null ad also gives DEFAULT.
        return DEFAULT;
    }
}
