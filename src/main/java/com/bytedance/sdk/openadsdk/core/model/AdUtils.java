package com.bytedance.sdk.openadsdk.core.model;

/** Switches the ad's server sends for its playable end card. */
public final class AdUtils {
    private AdUtils() {
    }

    /**
     * Every switch here is false when its key is missing.
     */
    public static boolean canSetText(AdModel ad) {
        return ad.json.optBoolean("end_card_text");
    }

    public static boolean isPlayableDisabled(AdModel ad) {
        return ad.json.optBoolean("playable_disabled");
    }

    /** Whether the SDK may load a playable lazily at all (the ad may ask for it). */
    public static boolean isLazyLoadEnabled(AdModel ad) {
        return ad.json.optBoolean("lazy_load_enabled");
    }

    public static boolean shouldAutoPlay(AdModel ad) {
        return ad.json.optBoolean("auto_play");
    }
}
