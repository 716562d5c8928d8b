package com.jd.ad.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Puts values into report JSON; a value JSON refuses is left out. */
public class JsonUtil {
    public static void put(JSONObject json, String key, Object value) {
        try {
            // A null value removes the key instead of storing JSON null.
            json.put(key, value);
        } catch (JSONException e) {
            // a value JSON cannot hold (NaN) is left out of the report
        }
    }

    public static void putString(JSONObject json, String key, String value) {
        put(json, key, value);
    }

    public static void putInt(JSONObject json, String key, int value) {
        put(json, key, value);
    }
}
