/*
 * Loads full-screen interstitials for one tag id through BaseAdLoader; the app gets only the first
 * ad of the result list, on the main thread, and must have called onCreate first or its error
 * listener gets ERROR_NOT_CREATED at once.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.BaseAdLoader;

public class MMAdFullScreenInterstitial extends BaseAdLoader<MMFullScreenInterstitialAd> {
    public MMAdFullScreenInterstitial(Context context, String tagId) {
        super(context, tagId, "AD_TYPE_FULL_SCREEN_INTERSTITIAL");
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        loadAd(config, ads -> listener.onFullScreenInterstitialAdLoaded(ads.get(0)), listener::onFullScreenInterstitialAdLoadError);
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError error);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }
}
