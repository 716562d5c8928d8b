package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for the "bytedance" ad SDK's splash ad type (the SDK is outside the project): its host's listener. */
public interface TTSplashAd {
    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        /** The splash ended: its time is over or the user skipped it. */
        void onAdTimeOver();
    }
}
