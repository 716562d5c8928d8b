package com.jd.ad.sdk.config;

import com.jd.ad.sdk.store.KeyValueStore;

/** Keeps the app id across runs: JadYunSdk.getAppId reads it before init gives one. */
public class AppRegistry {
    public static void register(String appId) {
        // This overwrites any id stored before under the same key.
        KeyValueStore.getInstance().putString(RequestKeys.APP_ID_KEY, appId);
    }
}
