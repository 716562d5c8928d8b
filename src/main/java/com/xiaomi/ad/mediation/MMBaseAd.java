package com.xiaomi.ad.mediation;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/**
 * What every loaded mediation ad keeps: the context and the load it answers.
 */
public abstract class MMBaseAd {
    protected final Context mContext;
    public final AdInternalConfig mConfig;

    public MMBaseAd(Context context, AdInternalConfig config) {
        mContext = context;
        mConfig = config;
    }
}
