/*
 * Loads an interstitial through InterstitialAd2 and answers the load when the SDK reports the ad
 * rendered, not merely loaded. Interstitial is both the mediation ad and the SDK's JadListener. A
 * PendingLoad holds the load listener, so whichever comes first, render success or a failure,
 * answers the load exactly once. Failures that arrive after that go to the interaction listener.
 * The SDK object is built in the constructor, so startLoad can run only after construction.
 */
package com.xiaomi.ad.mediation.jingdong;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jd.ad.sdk.adbase.InterstitialAd2;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import mediation.host.sdk.core.MediationAdapter;

/**
 * Loads an interstitial of the "jingdong" group (an InterstitialAd2: a 300x450 dp dialog, 450x300
 * in landscape) and hands it back once rendered; showAd puts its dialog over the Activity.
 */
public class JingdongAdFullScreenInterstitialAdapter implements MediationAdapter<MMFullScreenInterstitialAd> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, AdLoadListener<MMFullScreenInterstitialAd> listener) {
        JingdongSdk.init(context);
        // The new Interstitial is not stored here. The SDK holds it as its listener, and
        // PendingLoad passes it to the load listener once the ad renders.
        new Interstitial(context, config, listener).interstitial.startLoad();
    }

    static class Interstitial extends MMFullScreenInterstitialAd implements JadListener {
        final InterstitialAd2 interstitial;
        private final PendingLoad<MMFullScreenInterstitialAd> load;

        Interstitial(Context context, AdInternalConfig config, AdLoadListener<MMFullScreenInterstitialAd> listener) {
            super(context, config);
            load = new PendingLoad<>(listener);
            // Example: a horizontal orientation gives a 450 by 300 placement. Any other
            // orientation gives 300 by 450.
            boolean landscape = config.videoOrientation == MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
            Activity activity = config.getInsertActivity();
            // The config's insert activity is used when set; otherwise the load's context is used.
            interstitial = new InterstitialAd2(activity != null ? activity : context,
                    new JadPlacementParams(config.adPositionId, landscape ? 450 : 300, landscape ? 300 : 450), this);
        }

        @Override
        public void showAd(Activity activity) {
            interstitial.showAd(activity);
        }

        @Override
        public String getDspName() {
            return JingdongSdk.DSP_NAME;
        }

        @Override
        public void onDestroy() {
            interstitial.destroy();
        }

        /**
         * A load success alone answers nothing. The pending load is answered at onAdRenderSuccess.
         */
        @Override
        public void onAdLoadSuccess() {
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            // A load failure follows the render-failure path, so both kinds of failure end the
            // pending load in the same way.
            onAdRenderFailed(code, message);
        }

        @Override
        public void onAdRenderSuccess(View view) {
            load.loaded(this);
        }

        @Override
        public void onAdRenderFailed(int code, String message) {
            // failed returns true only the first time the load is answered. A render failure after
            // the load has been answered goes to mInteractionListener if one is set, and is
            // dropped if none is.
            if (!load.failed(code, message) && mInteractionListener != null) {
                mInteractionListener.onAdRenderFail(this, code, message);
            }
        }

        @Override
        public void onAdClicked() {
            notifyAdClicked();
        }

        @Override
        public void onAdExposure() {
            notifyAdShown();
        }

        @Override
        public void onAdDismissed() {
            notifyAdClosed();
        }
    }
}
