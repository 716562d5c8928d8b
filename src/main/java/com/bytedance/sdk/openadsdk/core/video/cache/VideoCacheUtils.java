package com.bytedance.sdk.openadsdk.core.video.cache;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdStringUtils;

/** Whether the ad's video plays from the device rather than from the network. */
public final class VideoCacheUtils {
    private VideoCacheUtils() {
    }

    public static boolean isVideoCached(AdModel ad) {
        // The prefix test is case-sensitive, so only a URL starting exactly with "file:" counts as
        // being on the device.
        return AdStringUtils.getVideoUrl(ad).startsWith("file:");
    }
}
