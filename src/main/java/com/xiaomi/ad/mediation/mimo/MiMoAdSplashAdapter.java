package com.xiaomi.ad.mediation.mimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import mediation.host.sdk.core.MediationAdapter;
import mediation.host.sdk.core.MediationRegistrar;

/**
 * The splash of the "mimo" group. The mediation has no splash ad type (no MM* splash class, no
 * splash loader, no splash container in a load), so a splash load ends in an error; the app shows
 * a splash through com.miui.zeus.mimo.sdk.SplashAd.
 */
public class MiMoAdSplashAdapter implements MediationAdapter<Object> {
    /**
     * Never hands back an ad. Every load fails at once.
     */
    @Override
    public void loadAd(Context context, AdInternalConfig config, AdLoadListener<Object> listener) {
        // The error carries the position id of the load, so the failing placement can be told from
        // the error.
        listener.onAdLoadFailed(new MMAdError(MediationRegistrar.ERROR_NO_AD, null,
                "no splash ad type in the mediation: " + config.adPositionId));
    }
}
