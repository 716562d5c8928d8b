package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/**
 * A loaded banner of one DSP; it shows into the banner container the load's MMAdConfig named.
 * Wrappers call super.show first.
 */
public abstract class MMBannerAd extends MMBaseAd {
    protected AdBannerActionListener mActionListener;

    public MMBannerAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public void show(AdBannerActionListener listener) {
        mActionListener = listener;
    }

    public abstract void destroy();

    public interface AdBannerActionListener {
        void onAdClicked();

        void onAdShow();

        void onAdRenderFail(int code, String message);

        void onAdDismissed();
    }
}
