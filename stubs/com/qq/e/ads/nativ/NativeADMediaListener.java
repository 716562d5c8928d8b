package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Stand-in for the "tencent" ad SDK's native video listener (the SDK is outside the project). */
public interface NativeADMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoLoaded(int duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError error);

    void onVideoStop();

    void onVideoClicked();
}
