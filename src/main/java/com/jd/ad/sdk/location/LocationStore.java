/*
 * Holds one process-wide timestamp behind an eagerly created singleton; volatile makes a write on
 * one thread visible to reads on any other.
 */
package com.jd.ad.sdk.location;

/** When the SDK last read the device location. */
public class LocationStore {
    private static final LocationStore INSTANCE = new LocationStore();
    private volatile long lastLocationTime;

    public static LocationStore getInstance() {
        return INSTANCE;
    }

    public long getLastLocationTime() {
        return lastLocationTime;
    }

    public void setLastLocationTime(long time) {
        lastLocationTime = time;
    }
}
