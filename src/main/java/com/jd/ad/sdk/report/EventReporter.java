/*
 * Every public report method forwards its fields to report, which writes one debug line under the
 * JadEvent tag, so the methods differ only in name. The int constants are type codes that callers
 * pass as fields, and several of them share one value.
 */
package com.jd.ad.sdk.report;

import java.util.Arrays;

import app.ad.layout.Logger2;

/**
 * The SDK's event reports (load steps, errors, renders, exposures, clicks, closes, timings). There
 * is no report server: each report is a log line of its fields.
 */
public class EventReporter {
    private static final String TAG = "JadEvent";
    public static final String CATEGORY_AD = "ad";
    public static final String SLOT_ID_NONE = "";
    public static final String EVENT_CATEGORY = "event";
    public static final int TYPE_LOAD = 1;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_RENDER = 3;
    public static final int TYPE_AD_ERROR = 4;
    public static final int TYPE_SIZE_ERROR = 5;
    /**
     * ERROR, EVENT_ERROR and EVENT_TYPE all equal TYPE_ERROR (2), LOAD_ERROR equals TYPE_LOAD (1)
     * and SIZE_ERROR equals TYPE_SIZE_ERROR (5), so the log cannot tell these names apart.
     */
    public static final int ERROR = TYPE_ERROR;
    public static final int INFO = 6;
    public static final int EVENT_ERROR = TYPE_ERROR;
    public static final int LOAD_ERROR = TYPE_LOAD;
    public static final int SIZE_ERROR = TYPE_SIZE_ERROR;
    public static final int EVENT_TYPE_SPLASH = 7;
    public static final int EVENT_TYPE_NONE = 0;
    public static final int EVENT_REQUEST_FAIL = 8;
    public static final int EVENT_RESPONSE_TIME = 9;
    public static final int EVENT_TYPE = TYPE_ERROR;

    public static void report(Object... fields) {
        // Arrays.toString renders the fields in brackets, so the call ("ad", 1, 500L) logs [ad, 1,
        // 500].
        Logger2.debug(TAG, Arrays.toString(fields));
    }

    public static void reportError(Object... fields) {
        report(fields);
    }

    public static void reportEvent(Object... fields) {
        report(fields);
    }

    public static void reportSizeError(Object... fields) {
        report(fields);
    }

    public static void reportExposure(Object... fields) {
        report(fields);
    }

    public static void reportAction(Object... fields) {
        report(fields);
    }

    public static void reportWithSen(Object... fields) {
        report(fields);
    }

    public static void reportFailure(Object... fields) {
        report(fields);
    }

    public static void reportLoad(Object... fields) {
        report(fields);
    }

    public static void reportLoadTimed(Object... fields) {
        report(fields);
    }
}
