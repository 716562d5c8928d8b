package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Stand-in for the "tencent" ad SDK's native ad event listener (the SDK is outside the project). */
public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
