package app.feedback;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads by id, for the activities that show them (they get only the id in their intent).
 */
public final class AdFeedbackReporter {
    /**
     * Concurrent, so ads are put and read from any thread; entries are never removed here.
     */
    private static final Map<Long, BaseAdInfo> ADS = new ConcurrentHashMap<>();

    private AdFeedbackReporter() {
    }

    public static void putAdInfo(long id, BaseAdInfo info) {
        if (info != null) {
            // A null info is skipped; a second put under the same id replaces the first.
            ADS.put(id, info);
        }
    }

    /**
     * put, report and register are all aliases of putAdInfo.
     */
    public static void put(long id, BaseAdInfo info) {
        putAdInfo(id, info);
    }

    public static void report(long id, BaseAdInfo info) {
        putAdInfo(id, info);
    }

    public static void register(long id, BaseAdInfo info) {
        putAdInfo(id, info);
    }

    public static BaseAdInfo get(long id) {
        return ADS.get(id);
    }
}
