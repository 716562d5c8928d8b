package com.bytedance.sdk.openadsdk.core.model;

/** What the ad's server settings say about the page's timers. */
public final class AdConfigUtils {
    private AdConfigUtils() {
    }

    /** An ad with an end-card countdown counts it down once the end card shows. */
    public static boolean shouldStartEndCardTimer(AdModel ad) {
        // False when end_card_countdown is missing or 0.
        return ad.getEndCardCountdown() > 0;
    }

    /** Whether the page ends the video when the template says the reward time is reached. */
    public static boolean shouldFinishOnTime(AdModel ad) {
        // False when the key is missing, as for every flag in this class.
        return ad.json.optBoolean("finish_on_time");
    }

    public static boolean isCountdownHidden(AdModel ad) {
        return ad.json.optBoolean("countdown_hidden");
    }
}
