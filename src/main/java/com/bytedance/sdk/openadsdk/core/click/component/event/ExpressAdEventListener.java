package com.bytedance.sdk.openadsdk.core.click.component.event;

import com.bytedance.sdk.openadsdk.core.component.splash.express.BaseSplashAd;

/** Tells a splash that a click of its ad takes the user away (the landing page opens over it). */
public class ExpressAdEventListener {
    private BaseSplashAd.AdCallback listener;

    public void setListener(BaseSplashAd.AdCallback listener) {
        this.listener = listener;
    }

    /**
     * Without a listener, the click is ignored.
     */
    public void onClick() {
        if (listener != null) {
            listener.onSplashPause();
        }
    }
}
