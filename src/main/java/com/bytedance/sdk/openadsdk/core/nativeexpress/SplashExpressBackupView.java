package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.component.splash.express.SplashView;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;

/**
 * A splash ad drawn without a dynamic template: its title and text (tag "ad") in the express
 * view, which goes into the splash view; an ad with video plays it here.
 */
public class SplashExpressBackupView extends TextView {
    private NativeVideoController controller;

    public SplashExpressBackupView(Context context) {
        super(context);
    }

    /**
     * The express view is emptied and filled before it goes to the splash view, so the splash
     * receives it with the text in it.
     */
    public void bind(SplashView splashView, AdModel ad, NativeExpressView expressView) {
        setText(ad.getTitle() + "\n" + ad.getDescription());
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.WHITE);
        setTag("ad");
        // Text taps reach the express view's click listener, as a dynamic render's do.
        setOnClickListener(expressView::performAdClick);
        expressView.removeAllViews();
        expressView.addView(this);
        splashView.setExpressView(expressView);
        // Each bind replaces the controller; getVideoController is null before the first bind.
        controller = NativeVideoController.of(ad);
    }

    public NativeVideoController getVideoController() {
        return controller;
    }

    public void setVideoAdListener(TTNativeExpressAd.ExpressVideoAdListener listener) {
        if (controller != null) {
            controller.play(this, listener);
        }
    }
}
