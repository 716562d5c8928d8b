/*
 * Base of the draw-ad wrappers: it keeps the one interaction listener the app set and turns each
 * DSP event the wrapper reports into a call on it. Each notify method does nothing while no
 * listener is set, so events before setInteractionListener are dropped, not queued.
 */
package com.xiaomi.ad.mediation.drawad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/**
 * A draw (full-screen video feed) ad of one DSP; the wrapper hands the DSP's events to the
 * listener the app set.
 */
public abstract class MMDrawAd extends MMBaseAd {
    /**
     * Replaced by each setInteractionListener call and null until the first.
     */
    protected DrawAdInteractionListener mInteractionListener;

    public MMDrawAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public void setInteractionListener(DrawAdInteractionListener listener) {
        mInteractionListener = listener;
    }

    protected void notifyAdShow() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdShow();
        }
    }

    /**
     * A click on the registered view goes to onAdClicked; creative clicks, video clicks and click
     * retries each go to their own callback below.
     */
    protected void notifyAdRegisterViewClicked() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdClicked();
        }
    }

    protected void notifyAdRegisterCreativeViewClicked() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdCreativeClicked();
        }
    }

    protected void notifyAdSelfViewClick() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdVideoClicked();
        }
    }

    protected void notifyAdClickRetry() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdClickRetry();
        }
    }

    public interface DrawAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdCreativeClicked();

        void onAdVideoClicked();

        void onAdClickRetry();
    }
}
