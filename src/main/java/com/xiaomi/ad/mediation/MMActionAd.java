package com.xiaomi.ad.mediation;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/**
 * A loaded ad that the app shows with an action listener (banner, insert interstitial, draw
 * express ad); the wrapper reports its show, clicks and dismissal to that listener. Wrappers call
 * super.show first.
 */
public abstract class MMActionAd<L extends MMActionAd.ActionListener> extends MMBaseAd {
    /**
     * Null until show. Notify calls made before that are dropped.
     */
    protected L mActionListener;

    public MMActionAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public abstract String getDspName();

    /**
     * Replaces any earlier listener; a null listener silences the events.
     */
    public void show(L listener) {
        mActionListener = listener;
    }

    protected void notifyAdShow() {
        if (mActionListener != null) {
            mActionListener.onAdShow();
        }
    }

    protected void notifyAdClicked() {
        if (mActionListener != null) {
            mActionListener.onAdClicked();
        }
    }

    protected void notifyAdDismissed() {
        if (mActionListener != null) {
            mActionListener.onAdDismissed();
        }
    }

    public interface ActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
