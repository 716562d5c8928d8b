package cn.com.wali.basetool;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.gamesdk.datasdk.datasdk.DataSDK;

/** The game SDK's settings, kept in the app's shared preferences file "config_store". */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    /** The value stored under key, or null. */
    public String getValue(String key) {
        // Reads DataSDK.application on each call, so it must be set before the first getValue.
        SharedPreferences prefs = DataSDK.application.getSharedPreferences("config_store", Context.MODE_PRIVATE);
        // A missing key gives null, not an empty string.
        return prefs.getString(key, null);
    }
}
