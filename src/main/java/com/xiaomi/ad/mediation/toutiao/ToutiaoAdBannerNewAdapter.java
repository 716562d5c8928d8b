package com.xiaomi.ad.mediation.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import ad.mediation.bytedance.ToutiaoAdUtils;
import ad.mediation.bytedance.ToutiaoBannerAd;
import mediation.host.sdk.core.MediationAdapter;

/**
 * Loads express banners of the "bytedance" group, each as a ToutiaoBannerAd (which renders it
 * into the banner container of the load when shown).
 */
public class ToutiaoAdBannerNewAdapter implements MediationAdapter<MMBannerAd> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, AdLoadListener<MMBannerAd> listener) {
        // Marks the caller's config as express before the slot is built, so createAdSlot is called
        // with the flag set; the change stays on that config object.
        config.isExpress = true;
        new TTAdNative(context).loadNativeExpressAd(ToutiaoAdUtils.createAdSlot(context, config, "AD_TYPE_BANNER"),
                new ToutiaoLoadListener<>(listener, ad -> new ToutiaoBannerAd(ad, context, config)));
    }
}
