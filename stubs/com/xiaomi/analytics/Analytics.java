package com.xiaomi.analytics;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the device's analytics service (not rebuilt here): it logs each action, keeps the
 * ones sent in this process, and pings the action's monitor URLs with a GET.
 */
public final class Analytics {
    private static final String TAG = "Analytics";
    private static final List<AdAction> SENT = Collections.synchronizedList(new ArrayList<>());

    private Analytics() {
    }

    public static void track(AdAction action) {
        Log.i(TAG, "track " + action);
        SENT.add(action);
        for (String monitor : action.monitors) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(monitor).openConnection();
                Log.i(TAG, "monitor " + monitor + " -> " + connection.getResponseCode());
                connection.disconnect();
            } catch (Exception e) {
                Log.w(TAG, "monitor " + monitor + ": " + e);
            }
        }
    }

    public static List<AdAction> sent() {
        return new ArrayList<>(SENT);
    }
}
