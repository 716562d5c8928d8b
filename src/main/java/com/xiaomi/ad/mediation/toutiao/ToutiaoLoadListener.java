package com.xiaomi.ad.mediation.toutiao;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import mediation.host.sdk.core.MediationAdapter;

/**
 * Hands what a load of the "bytedance" group brings to the mediation: each ad in its wrapper, or
 * the SDK's error.
 */
class ToutiaoLoadListener<T, R> implements TTAdNative.LoadListener<T> {
    /**
     * wrap may be null only when a subclass overrides onAdLoad, as the interstitial adapter does;
     * otherwise onAdLoad would throw.
     */
    private final MediationAdapter.AdLoadListener<R> listener;
    private final Function<T, R> wrap;

    ToutiaoLoadListener(MediationAdapter.AdLoadListener<R> listener, Function<T, R> wrap) {
        this.listener = listener;
        this.wrap = wrap;
    }

    @Override
    public void onError(int code, String message) {
        listener.onAdLoadFailed(MMAdError.dspError(code, message));
    }

    @Override
    public void onAdLoad(List<T> ads) {
        // One wrapper for each ad in the SDK's order; an empty SDK list reaches the listener as an
        // empty list.
        List<R> wrapped = new ArrayList<>();
        for (T ad : ads) {
            wrapped.add(wrap.apply(ad));
        }
        listener.onAdLoaded(wrapped);
    }
}
