package com.bytedance.sdk.openadsdk.component.reward.layout;

import android.widget.FrameLayout;

/** The bar of a video page under the video: the ad's title, a "cached" tag, the played time, its button. */
public interface RewardBarLayout {
    /** Fills the bar with a widget layout. */
    void setContent(int layoutId);

    void setBarVisible(boolean visible);

    void setTopVisibility(int visibility);

    void setTagVisibility(int visibility);

    FrameLayout getContainer();

    /** seconds: how long the video has played. */
    void updateCountdown(int seconds);
}
