package com.miui.zeus.mimo.sdk.server.cache;

import android.content.Context;

/**
 * Stand-in for the device maker's shared ad-file cache service (a system service, not rebuilt
 * here). No such service runs on this phone, so every copy answers "not available".
 */
public class MsaDiskLruCacheProxyService {
    public static final int NOT_AVAILABLE = -1;

    public MsaDiskLruCacheProxyService(Context context) {
    }

    /** Copies the cache file out to the shared cache. */
    public int a(String fileName) {
        return NOT_AVAILABLE;
    }

    /** Copies the file in from the shared cache. */
    public int b(String fileName) {
        return NOT_AVAILABLE;
    }
}
