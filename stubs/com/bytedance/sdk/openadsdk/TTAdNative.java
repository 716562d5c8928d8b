package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashRequest;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import standin.StandInAds;

/**
 * Stand-in for the "bytedance" ad SDK's load entry (the SDK is outside the project): each
 * load sends the slot to the ad server and hands back the ads made from what it answers, or its
 * error.
 */
public class TTAdNative {
    private final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    public interface LoadListener<T> {
        void onError(int code, String message);

        void onAdLoad(List<T> ads);
    }

    /** Banner, interstitial and draw ads that the SDK renders itself. */
    public void loadNativeExpressAd(AdSlot slot, LoadListener<TTNativeExpressAd> listener) {
        load(slot, listener, (c, ad) -> new TTNativeExpressAd(c, ad, slot));
    }

    public void loadFeedAd(AdSlot slot, LoadListener<TTFeedAd> listener) {
        load(slot, listener, TTFeedAd::new);
    }

    public void loadDrawFeedAd(AdSlot slot, LoadListener<TTDrawFeedAd> listener) {
        load(slot, listener, TTDrawFeedAd::new);
    }

    public void loadRewardVideoAd(AdSlot slot, LoadListener<TTRewardVideoAd> listener) {
        AdIdUtils.setSlotType(slot.codeId, AdIdUtils.TYPE_REWARD_VIDEO);
        load(slot, listener, (c, ad) -> new TTRewardVideoAd(c, ad, slot.codeId));
    }

    /** A splash: the ad to render, with the video it plays (none cached ahead: no image file). */
    public void loadSplashAd(AdSlot slot, LoadListener<SplashRequest> listener) {
        AdIdUtils.setSlotType(slot.codeId, AdIdUtils.TYPE_SPLASH);
        load(slot, listener, (c, ad) -> new SplashRequest(c, new AdModel(ad), null, ad.optString("video", null)));
    }

    private <T> void load(AdSlot slot, LoadListener<T> listener, BiFunction<Context, JSONObject, T> make) {
        StandInAds.load(slot.url(), slot.adCount, items -> {
            List<T> ads = new ArrayList<>();
            for (JSONObject item : items) {
                ads.add(make.apply(context, item));
            }
            listener.onAdLoad(ads);
        }, listener::onError);
    }
}
