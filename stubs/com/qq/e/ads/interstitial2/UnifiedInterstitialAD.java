package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.UnifiedADListener;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

import standin.StandInAds;

/**
 * Stand-in for the "tencent" ad SDK's interstitial (the SDK is outside the project): loadAD fetches
 * the slot's ad from the ad server; show and showFullScreenAD show it on AdScreen. An ad with a
 * "video" plays it ("duration", ms) and reports it to the media listener.
 */
public class UnifiedInterstitialAD {
    private final Context context;
    private final String posId;
    private final UnifiedADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private JSONObject ad;

    public UnifiedInterstitialAD(Context context, String posId, UnifiedADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandInAds.load(StandInAds.url("tencent", posId), 1, ads -> {
            ad = ads.get(0);
            listener.onADReceive();
        }, (code, message) -> listener.onNoAD(new AdError(code, message)));
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void show() {
        show(context);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    private void show(Context on) {
        long duration = ad.optLong("duration");
        boolean video = ad.has("video") && mediaListener != null;
        StandInAds.showScreen(on, StandInAds.card(on, ad, listener::onADClicked), duration, () -> {
            listener.onADExposure();
            if (video) {
                mediaListener.onVideoInit();
                mediaListener.onVideoLoading();
                mediaListener.onVideoReady(duration);
                mediaListener.onVideoStart();
            }
        }, video ? mediaListener::onVideoComplete : null, listener::onADClosed);
    }

    public void destroy() {
        ad = null;
        mediaListener = null;
    }
}
