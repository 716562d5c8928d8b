package com.bytedance.sdk.openadsdk.core.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The ids of an ad and of its slot, and the checks its clicks need. */
public final class AdIdUtils {
    public static final int TYPE_SPLASH = 3;
    public static final int TYPE_FULL_SCREEN_VIDEO = 7;
    public static final int TYPE_REWARD_VIDEO = 8;
    /**
     * The map allows concurrent reads and writes. It takes no null keys or values, so a null slot
     * id throws NullPointerException.
     */
    private static final Map<String, Integer> SLOT_TYPES = new ConcurrentHashMap<>();

    private AdIdUtils() {
    }

    /** Kept when the SDK loads an ad of the slot. */
    public static void setSlotType(String slotId, int type) {
        // A later load of the same slot replaces the type stored before.
        SLOT_TYPES.put(slotId, type);
    }

    /** One of the TYPE_ values, 0 for a slot the SDK has not loaded. */
    public static int getSlotType(String slotId) {
        return SLOT_TYPES.getOrDefault(slotId, 0);
    }

    /**
     * The code id is looked up as a slot id, so this stays 0 until setSlotType has seen that id.
     */
    public static int getAdType(String codeId) {
        return getSlotType(codeId);
    }

    public static String getTag(AdModel ad) {
        return ad.getEventTag();
    }

    /** The TYPE_ value of the ad kind that an event tag names. */
    public static int getSourceType(String tag) {
        // A null tag throws NullPointerException from the string switch. Any unknown tag gives 0,
        // the same as a slot that was never loaded.
        switch (tag) {
            case "splash_ad":
                return TYPE_SPLASH;
            case "fullscreen_interstitial_ad":
                return TYPE_FULL_SCREEN_VIDEO;
            case "rewarded_video":
                return TYPE_REWARD_VIDEO;
            default:
                return 0;
        }
    }

    /** Only an app that may see the installed packages can tell whether a deep link resolves. */
    public static boolean isDeepLinkCheckEnabled(Context context) {
        return context.checkSelfPermission(Manifest.permission.QUERY_ALL_PACKAGES) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static int getCodeId(AdModel ad) {
        // optInt gives 0 when the key is absent or not numeric, so 0 cannot be told apart from a
        // missing id.
        return ad.json.optInt("code_id");
    }

    public static int getAdId(AdModel ad) {
        return ad.json.optInt("ad_id");
    }

    /** The id of the request that brought the ad. */
    public static String getResolveId(AdModel ad) {
        // optString never returns null here; an absent key gives the empty string.
        return ad.json.optString("req_id");
    }
}
