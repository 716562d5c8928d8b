package com.bytedance.sdk.openadsdk.core;

/** What a playable end card tells of itself: its page and whether it loaded. */
public class EndCardInfo {
    /**
     * Whether the page had loaded when this info was made.
     */
    public final String url;
    public final boolean loaded;

    public EndCardInfo(String url, boolean loaded) {
        this.url = url;
        this.loaded = loaded;
    }
}
