package com.bytedance.sdk.openadsdk.core.model;

/** URLs and text switches of the ad. */
public final class AdStringUtils {
    private AdStringUtils() {
    }

    public static String getEndCardUrl(AdModel ad) {
        // Empty string, never null, when end_card is missing; the same holds for getVideoUrl.
        return ad.json.optString("end_card");
    }

    /** Whether the end card tells by a JS message that it is ready (else its page load tells). */
    public static boolean useJsReady(AdModel ad) {
        return ad.json.optBoolean("js_ready");
    }

    public static String getVideoUrl(AdModel ad) {
        return ad.json.optString("video");
    }
}
