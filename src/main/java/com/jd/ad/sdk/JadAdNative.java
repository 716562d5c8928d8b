/*
 * Entry point for native ad loads, kept as one instance. Each public method only chooses the ad
 * type and passes it to a shared load method. That method wraps the host's callback in
 * MainThreadAdCallback and calls NativeAdLoader with a new generated id.
 */
package com.jd.ad.sdk;

import android.content.Context;

import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.nativeview.MainThreadAdCallback;
import com.jd.ad.sdk.template.NativeAdLoader;
import com.jd.ad.sdk.util.IdGenerator;

/** Loads native ads of each type; the callback is told on the main thread. */
public class JadAdNative {
    /**
     * Created when the class loads; the class keeps no other state, so one instance serves every
     * caller.
     */
    private static final JadAdNative INSTANCE = new JadAdNative();

    public static JadAdNative getInstance() {
        return INSTANCE;
    }

    private void load(Context context, JadNativeSlot slot, JadNativeAdCallback callback, SdkConfig.AdType type) {
        // IdGenerator.generate() runs on each load, so two loads of the same slot do not share an
        // id.
        NativeAdLoader.getInstance().loadNativeAd(context, slot, new MainThreadAdCallback(callback),
                IdGenerator.generate(), type);
    }

    public void loadSplashAd(Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        load(context, slot, callback, SdkConfig.AdType.SPLASH);
    }

    public void loadInterstitialAd(Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        load(context, slot, callback, SdkConfig.AdType.INTERSTITIAL);
    }

    public void loadFeedAd(Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        load(context, slot, callback, SdkConfig.AdType.FEED);
    }

    public void loadBannerAd(Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
        load(context, slot, callback, SdkConfig.AdType.BANNER);
    }
}
