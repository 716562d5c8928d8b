/*
 * A read gives the IMEI held in memory if one was set, else the stored one trimmed. persist writes
 * the in-memory value.
 */
package com.jd.ad.sdk.util;

import com.jd.ad.sdk.store.KeyValueStore;

/** The IMEI the SDK read once, kept across runs. */
public class ImeiStore {
    private static final String KEY = "imei";
    private static String cachedImei;

    public static String getImei() {
        return cachedImei != null ? cachedImei : DeviceProbe.processImei(KeyValueStore.getInstance().getString(KEY));
    }

    public static String getCachedImei() {
        return cachedImei;
    }

    public static void setCachedImei(String imei) {
        cachedImei = imei;
    }

    public static void persist() {
        // With no cached value this stores null, which SharedPreferences treats as removing the
        // key.
        KeyValueStore.getInstance().putString(KEY, cachedImei);
    }
}
