package com.xiaomi.gamecenter.sdk.anti.core;

import com.xiaomi.gamecenter.sdk.anti.core.reporter.ReportLimitCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Collects the anti-addiction reports; null reports the state alone. */
public final class AntiReportManager {
    private static final AntiReportManager INSTANCE = new AntiReportManager();
    /** The reports made, in order (no report server is in the tree). */
    public final List<ReportLimitCache> reports = Collections.synchronizedList(new ArrayList<>());

    private AntiReportManager() {
    }

    public static AntiReportManager getInstance() {
        return INSTANCE;
    }

    public void report(ReportLimitCache cache) {
        // Null entries are accepted and kept in order.
        reports.add(cache);
    }
}
