/*
 * Asks the SDK for config.adCount native ads. On success, each returned item is wrapped in a
 * TencentFeedAd with the same context and config, and the list goes to the mediation listener. A
 * no-ad result becomes a DSP error carrying the SDK's code and message.
 */
package com.xiaomi.ad.mediation.tencent;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.ArrayList;
import java.util.List;

import mediation.host.sdk.core.MediationAdapter;
import reward.tencent.TencentFeedAd;

/** Loads native ads of the "tencent" group, each as a TencentFeedAd. */
public class TencentAdFeedAdapter implements MediationAdapter<MMFeedAd> {
    @Override
    public void loadAd(Context context, AdInternalConfig config, AdLoadListener<MMFeedAd> listener) {
        new NativeUnifiedAD(context, config.adPositionId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> data) {
                List<MMFeedAd> ads = new ArrayList<>();
                // Keeps the SDK's order and wraps every item; an empty SDK list yields an empty
                // success list, not an error.
                for (NativeUnifiedADData item : data) {
                    ads.add(new TencentFeedAd(item, context, config));
                }
                listener.onAdLoaded(ads);
            }

            @Override
            public void onNoAD(AdError error) {
                listener.onAdLoadFailed(MMAdError.dspError(error.getErrorCode(), error.getErrorMsg()));
            }
        }).loadData(config.adCount);
    }
}
