package com.qq.e.ads;

import com.qq.e.comm.util.AdError;

/** Stand-in for the "tencent" ad SDK's listener of a banner or interstitial (the SDK is outside the project). */
public interface UnifiedADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
