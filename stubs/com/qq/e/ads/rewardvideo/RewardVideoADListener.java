package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

/** Stand-in for the "tencent" ad SDK's rewarded-video listener (the SDK is outside the project). */
public interface RewardVideoADListener {
    void onADLoad();

    void onADShow();

    void onADClick();

    void onReward();

    void onVideoComplete();

    void onADClose();

    void onError(AdError error);
}
