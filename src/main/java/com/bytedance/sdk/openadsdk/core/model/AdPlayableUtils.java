package com.bytedance.sdk.openadsdk.core.model;

/** The ad's playable settings. */
public final class AdPlayableUtils {
    private AdPlayableUtils() {
    }

    /** Whether the video goes away once the end card shows. */
    public static boolean shouldHideVideo(AdModel ad) {
        // False when hide_video is missing.
        return ad.json.optBoolean("hide_video");
    }
}
