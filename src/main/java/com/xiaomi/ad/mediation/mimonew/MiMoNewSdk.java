package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

import mediation.host.sdk.core.MediationInitConfig;
import mediation.host.sdk.core.MediationRegistrar;

/**
 * Entry of the ad mediation: initialises the registrar that the MMAd* loaders route through.
 */
public class MiMoNewSdk {
    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig sdkConfig,
                            IMediationConfigInitListener listener) {
        MediationInitConfig config = new MediationInitConfig();
        config.debug = sdkConfig.isDebug();
        config.staging = sdkConfig.isStaging();
        MediationRegistrar.init(context, config, appId, listener);
    }
}
