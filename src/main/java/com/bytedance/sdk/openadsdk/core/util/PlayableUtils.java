/*
 * Reads an ad's playable block and its countdown flag from the ad's JSON. Each getter looks the
 * block up again and returns "" or 0 when it is absent.
 */
package com.bytedance.sdk.openadsdk.core.util;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

import org.json.JSONObject;

/** The playable (a mini game as end card) of an ad: {"playable":{"url":...,"duration":ms}}. */
public final class PlayableUtils {
    private PlayableUtils() {
    }

    public static boolean isPlayable(AdModel ad) {
        return ad.json.optJSONObject("playable") != null;
    }

    public static String getPlayableUrl(AdModel ad) {
        JSONObject playable = ad.json.optJSONObject("playable");
        return playable == null ? "" : playable.optString("url");
    }

    /** In ms. */
    public static int getPlayableDuration(AdModel ad) {
        JSONObject playable = ad.json.optJSONObject("playable");
        return playable == null ? 0 : playable.optInt("duration");
    }

    public static boolean isCountdownDisabled(AdModel ad) {
        // This flag is read from the top level of the ad's JSON, not from the playable block, and
        // is false when the key is missing.
        return ad.json.optBoolean("countdown_disabled");
    }
}
