/*
 * Base class for each network's template-ad wrapper. Subclasses show the ad and tear it down, and
 * report rendering and interaction through the listener passed to showAd.
 */
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/**
 * A loaded template ad of one DSP; it shows into the container the load's MMAdConfig named.
 */
public abstract class MMTemplateAd extends MMBaseAd {
    /**
     * Public and never set in this class, so getAdId returns null until something assigns it.
     */
    public String mAdId;

    public MMTemplateAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public String getAdId() {
        return mAdId;
    }

    public abstract void showAd(TemplateAdInteractionListener listener);

    public abstract void destroy();

    public interface TemplateAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdLoaded();

        void onAdRenderFailed();

        void onAdShow();

        void onError(MMAdError error);
    }
}
