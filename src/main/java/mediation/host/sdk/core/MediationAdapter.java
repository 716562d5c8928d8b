package mediation.host.sdk.core;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.List;

/**
 * What a registered adapter class implements: load one request from its DSP and hand back the
 * mediation ads (MMRewardVideoAd, MMFeedAd, ...) or an error. The registrar builds it through its
 * public no-arg constructor.
 */
public interface MediationAdapter<T> {
    /**
     * Call exactly one listener method per load. MediationRegistrar moves to the next DSP on
     * failure and answers on success, so a second call would do both.
     */
    void loadAd(Context context, AdInternalConfig config, AdLoadListener<T> listener);

    interface AdLoadListener<T> {
        void onAdLoaded(List<T> ads);

        void onAdLoadFailed(MMAdError error);
    }
}
