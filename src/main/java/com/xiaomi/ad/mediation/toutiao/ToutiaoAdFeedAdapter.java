/*
 * Loads feed ads through the SDK's native loader with a slot built for the feed type. Each
 * returned ad, wrapped with the same context and config, goes to the mediation listener through
 * ToutiaoLoadListener, which also turns an SDK error into a DSP error.
 */
package com.xiaomi.ad.mediation.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import ad.mediation.bytedance.ToutiaoAdUtils;
import ad.mediation.bytedance.ToutiaoFeedAd;
import mediation.host.sdk.core.MediationAdapter;

/** Loads native feed ads of the "bytedance" group, each as a ToutiaoFeedAd. */
public class ToutiaoAdFeedAdapter implements MediationAdapter<MMFeedAd> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, AdLoadListener<MMFeedAd> listener) {
        new TTAdNative(context).loadFeedAd(ToutiaoAdUtils.createAdSlot(context, config, "AD_TYPE_FEED"),
                new ToutiaoLoadListener<>(listener, ad -> new ToutiaoFeedAd(ad, context, config)));
    }
}
