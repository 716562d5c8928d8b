package com.bytedance.sdk.openadsdk.component.reward.controller;

import com.bytedance.sdk.openadsdk.core.activity.base.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdStringUtils;
import com.bytedance.sdk.openadsdk.core.util.PlayableUtils;

/**
 * The controller of the rewarded and full-screen video pages: its bar shows the widget layout of
 * the ad's style, and each tick of its timer counts the end card down.
 */
public class RewardVideoController extends AbstractRewardController {
    public RewardVideoController(TTBaseVideoActivity activity, AdModel ad) {
        super(activity, ad);
    }

    @Override
    public boolean canPlayVideo() {
        // getVideoUrl must not return null here; an empty string means there is no video to play.
        return !AdStringUtils.getVideoUrl(mAdModel).isEmpty();
    }

    @Override
    public boolean isRewardEnabled() {
        return mIsRewardVideo;
    }

    @Override
    public boolean isPlayable() {
        return PlayableUtils.isPlayable(mAdModel);
    }

    @Override
    public void initViews() {
        mRewardBarLayout.setContent(getWidgetLayoutId());
    }

    @Override
    public void onTick() {
        // Each tick counts as one second of the countdown.
        mPageControl.tickOneSecond();
    }
}
