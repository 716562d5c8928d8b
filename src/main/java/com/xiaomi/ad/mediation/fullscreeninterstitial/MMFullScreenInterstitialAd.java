/*
 * Base of the full-screen interstitial wrappers: the app sets one interaction listener and calls
 * showAd with an activity, and the wrapper reports shown, clicked, video-complete and closed
 * through notify methods that do nothing while the listener is null. Render failures and skips
 * have listener methods but no notify helper here, so a wrapper reaches them through
 * mInteractionListener.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.ad.mediation.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/**
 * A loaded full-screen interstitial of one DSP; each DSP's wrapper extends it.
 */
public abstract class MMFullScreenInterstitialAd extends MMBaseAd {
    /**
     * Replaced on each setInteractionListener call; null until the first, so earlier events are
     * lost.
     */
    protected FullScreenInterstitialAdInteractionListener mInteractionListener;

    public MMFullScreenInterstitialAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        mInteractionListener = listener;
    }

    /**
     * Takes the activity to show over at show time, not from the load's config.
     */
    public abstract void showAd(Activity activity);

    public abstract String getDspName();

    public abstract void onDestroy();

    /** How a click acts, as the mediation numbers it; 0 when the DSP tells nothing more. */
    public int getInteractionType() {
        return 0;
    }

    protected void notifyAdShown() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdShown(this);
        }
    }

    protected void notifyAdClicked() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdClicked(this);
        }
    }

    protected void notifyAdVideoComplete() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdVideoComplete(this);
        }
    }

    protected void notifyAdClosed() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdClosed(this);
        }
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);

        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);
    }
}
