package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

import mediation.registry.AdapterRegistry;

/**
 * Entry of the ad mediation: starts the "mimo" ad code, fetches the mediation config and registers
 * the adapters of every DSP group, so that the MMAd* loaders can route to them.
 */
public class MiMoNewSdk {
    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig sdkConfig,
                            IMediationConfigInitListener listener) {
        // The mimo SDK is started and the mediation config requested before any DSP group's
        // adapters are registered.
        AdapterRegistry registry = AdapterRegistry.getInstance();
        registry.initMimoSdk(context, sdkConfig, appId);
        registry.initMediation(context, sdkConfig, appId, listener);
        // The Toutiao group registers through a static method, while the Jingdong and Tencent
        // groups register through the registry instance.
        AdapterRegistry.registerToutiaoAdapters(appId);
        registry.registerJingdongAdapters(appId);
        registry.registerTencentAdapters(appId);
    }
}
