package mediation.host.sdk.core;

import android.content.Context;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the adapter classes registered per ad type and DSP, and routes each load to them.
 */
public class MediationRegistrar {
    private static final String TAG = "MediationRegistrar";
    public static final int ERROR_NO_AD = -300;
    private static final Map<String, Map<String, Class<?>>> sAdapters = new LinkedHashMap<>();

    public static void init(Context context, MediationInitConfig config, String tag,
                            IMediationConfigInitListener listener) {
        Log.d(TAG, "init " + tag + " debug=" + config.debug + " staging=" + config.staging);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static synchronized void registerAdapter(String dsp, String adType, String tag, Class<?> adapterClass) {
        Log.d(TAG, "registerAdapter " + dsp + " " + adType + " " + tag + " " + adapterClass.getName());
        Map<String, Class<?>> byDsp = sAdapters.get(adType);
        if (byDsp == null) {
            byDsp = new LinkedHashMap<>();
            sAdapters.put(adType, byDsp);
        }
        byDsp.put(dsp, adapterClass);
    }

    /**
     * Tries the adapters of the ad type in turn: the first that loads an ad answers, else the
     * listener gets the last error.
     */
    public static <T> void loadAd(Context context, String tagId, String adType, MMAdConfig config,
                                  MediationAdapter.AdLoadListener<T> listener) {
        List<Class<?>> classes;
        synchronized (MediationRegistrar.class) {
            Map<String, Class<?>> byDsp = sAdapters.get(adType);
            classes = byDsp == null ? new ArrayList<>() : new ArrayList<>(byDsp.values());
        }
        MMAdError error = new MMAdError(ERROR_NO_AD);
        error.errorMessage = "no adapter for " + adType + " " + tagId;
        tryNext(context, new AdInternalConfig(config, tagId), classes.iterator(), error, listener);
    }

    @SuppressWarnings("unchecked")
    private static <T> void tryNext(Context context, AdInternalConfig config, Iterator<Class<?>> adapters,
                                    MMAdError lastError, MediationAdapter.AdLoadListener<T> listener) {
        if (!adapters.hasNext()) {
            Log.d(TAG, "load failed: " + lastError);
            listener.onAdLoadFailed(lastError);
            return;
        }
        Class<?> adapterClass = adapters.next();
        MediationAdapter<T> adapter;
        try {
            adapter = (MediationAdapter<T>) adapterClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            MMAdError error = new MMAdError(ERROR_NO_AD);
            error.errorMessage = adapterClass.getName() + ": " + e;
            tryNext(context, config, adapters, error, listener);
            return;
        }
        adapter.loadAd(context, config, new MediationAdapter.AdLoadListener<T>() {
            @Override
            public void onAdLoaded(List<T> ads) {
                if (ads == null || ads.isEmpty()) {
                    MMAdError error = new MMAdError(ERROR_NO_AD);
                    error.errorMessage = adapterClass.getName() + ": no ad";
                    tryNext(context, config, adapters, error, listener);
                } else {
                    listener.onAdLoaded(ads);
                }
            }

            @Override
            public void onAdLoadFailed(MMAdError error) {
                tryNext(context, config, adapters, error, listener);
            }
        });
    }
}
