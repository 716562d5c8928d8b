package com.bytedance.sdk.openadsdk.component.reward.manager;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

/** What the end cards show of the ad besides its materials: its source (the advertiser). */
public class RewardAdapter {
    private final AdModel ad;

    public RewardAdapter(AdModel ad) {
        this.ad = ad;
    }

    /**
     * Gives "" when the ad's JSON has no "source".
     */
    public String getAdSource() {
        return ad.json.optString("source");
    }
}
