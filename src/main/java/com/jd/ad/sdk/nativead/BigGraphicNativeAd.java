package com.jd.ad.sdk.nativead;

import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.model.JadNativeSlot;

/** The native ad that NativeAdLoader makes for a banner load. */
public class BigGraphicNativeAd extends NativeAdBase {
    /**
     * slotId is not kept. The type is always BANNER, whatever the slot holds.
     */
    public BigGraphicNativeAd(AdResponse response, JadNativeSlot slot, String slotId) {
        super(response, slot, SdkConfig.AdType.BANNER);
    }
}
