/*
 * Loads an interstitial through InterstitialAdImpl and answers the load at onAdLoadSuccess or
 * onAdLoadFailed; a request success alone does not answer it. Ad owns the impl and passes itself
 * as the interaction listener in showAd. Clicks, shows, closes, render failures and the video end
 * are therefore forwarded only after showAd is called.
 */
package com.xiaomi.ad.mediation.mimo;

import android.app.Activity;
import android.content.Context;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.Collections;

import ad.interstitial.impl.InterstitialAdImpl;
import mediation.host.sdk.core.MediationAdapter;

/** Loads an interstitial of the "mimo" group as an InterstitialAdImpl, handed back once its files are cached. */
public class MiMoAdFullScreenInterstitialAdapter implements MediationAdapter<MMFullScreenInterstitialAd> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, final AdLoadListener<MMFullScreenInterstitialAd> listener) {
        // The Ad is built before the load so the callback hands back the same object whose impl
        // loaded.
        final Ad ad = new Ad(context, config);
        ad.impl.loadAd(config.adPositionId, new MediationInterstitialAdLoadListener() {
            // A successful request alone leaves the load unanswered.
            @Override
            public void onAdRequestSuccess() {
            }

            @Override
            public void onAdLoadSuccess() {
                listener.onAdLoaded(Collections.<MMFullScreenInterstitialAd>singletonList(ad));
            }

            @Override
            public void onAdLoadFailed(int code, String message) {
                listener.onAdLoadFailed(MMAdError.dspError(code, message));
            }
        });
    }

    /** The loaded interstitial; what its view tells becomes the mediation's notifications. */
    static class Ad extends MMFullScreenInterstitialAd implements InterstitialAd.InterstitialAdInteractionListener {
        final InterstitialAdImpl impl = new InterstitialAdImpl();

        Ad(Context context, AdInternalConfig config) {
            super(context, config);
        }

        @Override
        public void showAd(Activity activity) {
            impl.showAd(activity, this);
        }

        @Override
        public String getDspName() {
            return "mimo";
        }

        @Override
        public void onDestroy() {
            // onDestroy only destroys the impl; nothing else is released here.
            impl.destroy();
        }

        @Override
        public void onAdClick() {
            notifyAdClicked();
        }

        @Override
        public void onAdShow() {
            notifyAdShown();
        }

        @Override
        public void onAdClosed() {
            notifyAdClosed();
        }

        @Override
        public void onRenderFail(int code, String message) {
            // The load was already answered, so a render failure goes only to
            // mInteractionListener. It is dropped when none is set.
            if (mInteractionListener != null) {
                mInteractionListener.onAdRenderFail(this, code, message);
            }
        }

        /**
         * Video start and pause have no mediation notification; only the video end is reported.
         */
        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoEnd() {
            notifyAdVideoComplete();
        }
    }
}
