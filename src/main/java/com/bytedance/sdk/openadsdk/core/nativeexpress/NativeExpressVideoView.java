/*
 * Adds video playback to an express ad view: the constructor builds a controller from the ad, and
 * setting a video listener hands this view and that listener to the controller so that it plays.
 */
package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;

/** An express ad with its video: the video plays while the view is on screen. */
public class NativeExpressVideoView extends NativeExpressView {
    private final NativeVideoController controller;

    public NativeExpressVideoView(boolean dynamic, Context context, AdModel ad, AdSlot slot, String slotId) {
        super(dynamic, context, ad, slot, slotId, true);
        controller = NativeVideoController.of(ad);
    }

    @Override
    public NativeVideoController getVideoController() {
        return controller;
    }

    @Override
    public void setVideoAdListener(TTNativeExpressAd.ExpressVideoAdListener listener) {
        // With no controller, setting a video listener starts nothing and the listener is dropped.
        if (controller != null) {
            controller.play(this, listener);
        }
    }
}
