package com.lynx.boot.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the game host's thread utility: runs a task on the main looper after a delay.
 */
public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
