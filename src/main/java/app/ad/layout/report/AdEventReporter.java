package app.ad.layout.report;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.ad.layout.Logger2;

/**
 * Reports how a placement's load went and what its activation popup did; the reports go to the
 * log (the tree names no endpoint for them).
 */
public final class AdEventReporter {
    private static final String TAG = "AdEventReporter";

    private AdEventReporter() {
    }

    public static void report(String upId, BaseAdInfo info, String type, String event, long time, String msg) {
        // A null ad logs as "ad=null" instead of failing.
        Logger2.info(TAG, upId, " ", type, " ", event, " ad=", info == null ? null : info.getId(),
                " time=", time, " ", msg);
    }

    /**
     * For reports with no ad; extra is logged after the time.
     */
    public static void report(String upId, String type, String event, long time, String extra) {
        Logger2.info(TAG, upId, " ", type, " ", event, " time=", time, " ", extra);
    }
}
