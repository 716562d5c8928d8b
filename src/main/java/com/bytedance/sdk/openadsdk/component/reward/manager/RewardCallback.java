package com.bytedance.sdk.openadsdk.component.reward.manager;

/** What the end cards tell their page: a tap on the end card is a click on the ad. */
public interface RewardCallback {
    /**
     * The card calls this when the user taps it, and the page treats it as a click on the ad.
     */
    void onEndCardClick();
}
