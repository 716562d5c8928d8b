package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for the "bytedance" ad SDK's native ad type (the SDK is outside the project). */
public interface TTNativeAd {
    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
