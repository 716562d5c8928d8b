package com.bytedance.sdk.openadsdk.core;

/**
 * The SDK's settings for its slots. Its settings server is not asked, so each slot has the
 * defaults.
 */
public final class AdConfigManager {
    /** In s: how long a rewarded video plays before its reward. */
    private static final int REWARD_VIDEO_DURATION = 30;
    /** In s: how long a full-screen video plays before it may close. */
    private static final int FULL_VIDEO_DURATION = 5;
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * codeId is ignored, so every slot plays 30 s before its reward.
     */
    public int getRewardVideoDuration(int codeId) {
        return REWARD_VIDEO_DURATION;
    }

    /**
     * codeId is ignored, so every slot may close after 5 s.
     */
    public int getFullVideoDuration(int codeId) {
        return FULL_VIDEO_DURATION;
    }
}
