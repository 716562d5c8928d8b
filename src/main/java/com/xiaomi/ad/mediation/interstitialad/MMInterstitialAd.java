package com.xiaomi.ad.mediation.interstitialad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMActionAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/**
 * A loaded insert interstitial of one DSP: the wrapper takes the DSP's ad through setInsertAd and
 * shows it over the insert activity of the load. Wrappers call super.show first.
 */
public abstract class MMInterstitialAd extends MMActionAd<MMInterstitialAd.AdInsertActionListener> {
    public MMInterstitialAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    /**
     * Takes Object so that each DSP's wrapper can take its own ad type through one signature.
     */
    public abstract void setInsertAd(Object insertAd);

    public abstract void onDestroy();

    /**
     * Adds no events beyond show, click and dismissal.
     */
    public interface AdInsertActionListener extends MMActionAd.ActionListener {
    }
}
