package com.xiaomi.ad.mediation.jingdong;

import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;

import mediation.host.sdk.core.MediationAdapter;

/** The load listener of a "jingdong" ad until the ad is rendered: told once, of the ad or of its failure. */
final class PendingLoad<T> {
    /**
     * Set until the first answer, then null. A null listener means the load has been answered.
     */
    private MediationAdapter.AdLoadListener<T> listener;

    PendingLoad(MediationAdapter.AdLoadListener<T> listener) {
        this.listener = listener;
    }

    /** @return false when the load was answered before */
    boolean loaded(T ad) {
        if (listener == null) {
            return false;
        }
        // The listener is cleared after it is told. Any later loaded or failed call returns false
        // and tells no one.
        listener.onAdLoaded(Collections.singletonList(ad));
        listener = null;
        return true;
    }

    /** @return false when the load was answered before */
    boolean failed(int code, String message) {
        if (listener == null) {
            return false;
        }
        listener.onAdLoadFailed(MMAdError.dspError(code, message));
        listener = null;
        return true;
    }
}
