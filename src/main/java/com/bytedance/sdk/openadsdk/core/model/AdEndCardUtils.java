package com.bytedance.sdk.openadsdk.core.model;

/** The ad's end-card settings. */
public final class AdEndCardUtils {
    private AdEndCardUtils() {
    }

    /** Whether the ad asks for its playable end card to load only when the page pauses. */
    public static boolean isLazyLoad(AdModel ad) {
        // False when lazy_load is missing. AdUtils.isLazyLoadEnabled also says whether lazy
        // loading is allowed at all.
        return ad.json.optBoolean("lazy_load");
    }
}
