/*
 * A singleton default uncaught-exception handler. init records whatever default handler is
 * installed, start installs this one, and each crash is logged and then passed on. Call init
 * before start, because init run after start finds itself installed and records nothing.
 */
package com.jd.ad.sdk.util;

import android.util.Log;

import com.jd.ad.sdk.config.SdkConfig;

/** Logs a crash (under SdkConfig.crashTag) before the handler that was there before handles it. */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static final CrashReporter INSTANCE = new CrashReporter();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping itself keeps previous from pointing to this object, which would make
        // uncaughtException call itself without end.
        if (current != this) {
            previous = current;
        }
    }

    public void start() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e(SdkConfig.crashTag, "crash in " + thread.getName(), e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
