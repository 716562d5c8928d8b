package com.jd.ad.sdk.limit;

import java.util.HashMap;
import java.util.Map;

/**
 * Spaces the ad loads of a placement: a load within MIN_INTERVAL_MS of the last load of the same
 * placement and kind is refused with code 20043.
 */
public class RequestLimiter {
    public static final long MIN_INTERVAL_MS = 1000;
    public static final int ERROR_THROTTLED = 20043;
    private static final RequestLimiter INSTANCE = new RequestLimiter();
    private final Map<String, Long> lastLoads = new HashMap<>();

    public static RequestLimiter getInstance() {
        return INSTANCE;
    }

    /** The kind of a load: the placement's own, or -1 for a native ad load. */
    public int resolveType(boolean nativeLoad, int type) {
        return nativeLoad ? -1 : type;
    }

    /** Whether the load is refused; a load that is not counts as the placement's last. */
    public synchronized boolean isBlocked(int type, String pid) {
        // The key joins kind and placement, so a native load (-1) and a template load of the same
        // placement are spaced apart separately.
        String key = type + ":" + pid;
        long now = System.currentTimeMillis();
        Long last = lastLoads.get(key);
        // A refused load does not move the last time. With retries every 600 ms, the load at 0
        // passes, 600 is refused and 1200 passes.
        if (last != null && now - last < MIN_INTERVAL_MS) {
            return true;
        }
        lastLoads.put(key, now);
        return false;
    }

    /** The error code of a refused load of that kind. */
    public int getErrorMessage(int type) {
        return ERROR_THROTTLED;
    }
}
