package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMActionAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;

/**
 * A loaded banner of one DSP; it shows into the banner container the load's MMAdConfig named.
 * Wrappers call super.show first.
 */
public abstract class MMBannerAd extends MMActionAd<MMBannerAd.AdBannerActionListener> {
    public MMBannerAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public abstract void destroy();

    public abstract DspLoadAction.DspAd generateTrackAd();

    /**
     * Failures after the load arrive as onAdRenderFail. Without a listener they are dropped.
     */
    protected void notifyAdShowFailed(int code, String message) {
        if (mActionListener != null) {
            mActionListener.onAdRenderFail(code, message);
        }
    }

    public interface AdBannerActionListener extends MMActionAd.ActionListener {
        void onAdRenderFail(int code, String message);
    }
}
