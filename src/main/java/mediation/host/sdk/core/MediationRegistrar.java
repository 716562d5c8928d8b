/*
 * Keeps a map from ad type to DSP name to adapter class, filled by registerAdapter, and a flag
 * that stays set while init fetches the config on a background thread. Loads that arrive during
 * the fetch are queued as closures and replayed on the fetching thread once the config is stored.
 * Each load walks the DSP entries the config lists for its tag id, builds each adapter by
 * reflection and moves to the next entry on any failure. The class lock guards the adapter map,
 * the queue and the flag.
 */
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

import ad.mediation.config.ConfigManager;
import ad.mediation.config.MediationConfig;
import ad.mediation.config.MediationConfigServer;
import app.ad.layout.AppContext;
import app.ad.layout.ThreadPools;

/**
 * Holds the adapter classes registered per ad type and DSP and the mediation config, and routes
 * each load to the DSPs the config lists for its tag id, in order.
 */
public class MediationRegistrar {
    private static final String TAG = "MediationRegistrar";
    public static final int ERROR_NO_AD = -300;
    public static final int ERROR_NO_CONFIG = -302;
    /**
     * Insertion-ordered maps keep registration order; registering the same DSP and ad type again
     * replaces the class.
     */
    private static final Map<String, Map<String, Class<?>>> sAdapters = new LinkedHashMap<>();
    private static final List<Runnable> sPendingLoads = new ArrayList<>();
    /**
     * True from the start of init until its fetch ends; it is read and written only under the
     * class lock.
     */
    private static boolean sFetching;

    /** Fetches the mediation config, then tells the listener on the main thread. */
    public static void init(Context context, MediationInitConfig config, String tag,
                            IMediationConfigInitListener listener) {
        Log.d(TAG, "init " + tag + " debug=" + config.debug + " staging=" + config.staging);
        Context appContext = context.getApplicationContext();
        synchronized (MediationRegistrar.class) {
            // Set before the background task starts, so a loadAd called right after init is queued
            // instead of running against an old or absent config.
            sFetching = true;
        }
        ThreadPools.backgroundExecutor.execute(() -> {
            MediationConfigServer server = new MediationConfigServer();
            server.setAppId(tag);
            server.fetch(appContext);
            // A failed fetch keeps whatever config ConfigManager already held, so held can be true
            // even when this fetch got nothing.
            if (server.result != null) {
                ConfigManager.getInstance().setConfig(server.result);
            }
            boolean held = ConfigManager.getInstance().getConfig() != null;
            List<Runnable> pending;
            synchronized (MediationRegistrar.class) {
                sFetching = false;
                // The queue is copied and cleared under the lock so the loads can run outside it;
                // each one takes the lock again inside loadAd.
                pending = new ArrayList<>(sPendingLoads);
                sPendingLoads.clear();
            }
            AppContext.getMainHandler().post(() -> {
                if (listener != null) {
                    if (held) {
                        listener.onSuccess();
                    } else {
                        listener.onFailed(ERROR_NO_CONFIG);
                    }
                }
            });
            // The queued loads run on this background thread after sFetching is false, so they go
            // straight through instead of queuing again; the posted listener call may run before
            // or after them.
            for (Runnable load : pending) {
                load.run();
            }
        });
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
     * Tries the DSPs the config lists for the tag id in turn: the first that loads an ad answers,
     * else the listener gets the last error. A load made while the config is being fetched waits
     * for it.
     */
    public static <T> void loadAd(Context context, String tagId, String adType, MMAdConfig config,
                                  MediationAdapter.AdLoadListener<T> listener) {
        synchronized (MediationRegistrar.class) {
            if (sFetching) {
                // The closure calls loadAd again with the same arguments once the fetch ends.
                sPendingLoads.add(() -> loadAd(context, tagId, adType, config, listener));
                return;
            }
        }
        MediationConfig mediationConfig = ConfigManager.getInstance().getConfig();
        // With no config the list is empty, so tryNext fails at once with the "no DSP" error built
        // below.
        List<MediationConfig.DspEntry> entries = mediationConfig == null
                ? new ArrayList<>() : mediationConfig.entries(tagId);
        MMAdError error = new MMAdError(ERROR_NO_AD);
        error.errorMessage = "no DSP for " + adType + " " + tagId;
        tryNext(context, adType, config, entries.iterator(), error, listener);
    }

    private static synchronized Class<?> adapterClass(String adType, String dsp) {
        Map<String, Class<?>> byDsp = sAdapters.get(adType);
        return byDsp == null ? null : byDsp.get(dsp);
    }

    @SuppressWarnings("unchecked")
    private static <T> void tryNext(Context context, String adType, MMAdConfig config,
                                    Iterator<MediationConfig.DspEntry> entries, MMAdError lastError,
                                    MediationAdapter.AdLoadListener<T> listener) {
        // lastError is the error of the most recently failed entry, or the "no DSP" error when no
        // entry was tried.
        if (!entries.hasNext()) {
            Log.d(TAG, "load failed: " + lastError);
            listener.onAdLoadFailed(lastError);
            return;
        }
        MediationConfig.DspEntry entry = entries.next();
        Class<?> adapterClass = adapterClass(adType, entry.dsp);
        MediationAdapter<T> adapter = null;
        try {
            if (adapterClass != null) {
                // A fresh adapter is built for every attempt through the public no-arg
                // constructor; a reflection failure leaves adapter null.
                adapter = (MediationAdapter<T>) adapterClass.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.w(TAG, adapterClass.getName() + ": " + e);
        }
        // Covers both an unregistered DSP and a failed construction; the recursion moves on to the
        // next entry.
        if (adapter == null) {
            MMAdError error = new MMAdError(ERROR_NO_AD);
            error.errorMessage = "no adapter for " + entry.dsp + " " + adType;
            tryNext(context, adType, config, entries, error, listener);
            return;
        }
        Log.d(TAG, "load " + adType + " from " + entry.dsp + " " + entry.placementId);
        // The walk continues in this callback, so entries are tried one at a time, in config
        // order. A null or empty list counts as a failure. For example, with entries A and B, if A
        // fails and B has no adapter, the listener gets "no adapter for B".
        adapter.loadAd(context, new AdInternalConfig(config, entry.placementId), new MediationAdapter.AdLoadListener<T>() {
            @Override
            public void onAdLoaded(List<T> ads) {
                if (ads == null || ads.isEmpty()) {
                    MMAdError error = new MMAdError(ERROR_NO_AD);
                    error.errorMessage = entry.dsp + ": no ad";
                    tryNext(context, adType, config, entries, error, listener);
                } else {
                    listener.onAdLoaded(ads);
                }
            }

            @Override
            public void onAdLoadFailed(MMAdError error) {
                tryNext(context, adType, config, entries, error, listener);
            }
        });
    }
}
