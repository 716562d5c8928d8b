package com.bytedance.sdk.openadsdk.core.event;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;

/**
 * Stand-in for the deep-link tracking of the "bytedance" ad SDK (it follows whether the opened app
 * stays in front and reports to the SDK's log server, outside the project): the start of a
 * tracking goes to AdEventReporter's log.
 */
public final class DeepLinkTracker {
    private static final DeepLinkTracker INSTANCE = new DeepLinkTracker();

    private DeepLinkTracker() {
    }

    public static DeepLinkTracker getInstance() {
        return INSTANCE;
    }

    public void track(AdModel ad, String tag, boolean opened) {
        AdEventReporter.send("deeplink_track " + tag + " " + opened + " ad=" + AdIdUtils.getAdId(ad));
    }
}
