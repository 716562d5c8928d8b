package com.jd.ad.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.ad.layout.AppContext;

/** The SDK's stored values (SharedPreferences "jad_sdk" of the app). */
public class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up on each call rather than held, so AppContext must be set first.
        return AppContext.getContext().getSharedPreferences("jad_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives the empty string, never null.
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The stored value of the key if it is of that type, else null. */
    public <T> T get(String key, Class<T> type) {
        // A value stored under another type gives null instead of a ClassCastException.
        Object value = prefs().getAll().get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
