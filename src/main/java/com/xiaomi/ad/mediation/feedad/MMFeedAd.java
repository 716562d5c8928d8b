package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/**
 * A loaded feed ad of one DSP; each DSP's wrapper extends it.
 */
public abstract class MMFeedAd extends MMBaseAd {
    public MMFeedAd(Context context, AdInternalConfig config) {
        super(context, config);
    }
}
