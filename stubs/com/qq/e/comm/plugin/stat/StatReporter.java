package com.qq.e.comm.plugin.stat;

import android.util.Log;

/**
 * Stand-in for the ad SDK's stat reporting (an analytics endpoint): logs each event instead of
 * sending it.
 */
public class StatReporter {
    public static void report(StatEvent event) {
        Log.i("StatReporter", String.valueOf(event));
    }
}
