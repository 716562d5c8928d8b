package com.bytedance.sdk.openadsdk.core.event;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.task.report.ReportResult;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the event reporting endpoint of the "bytedance" ad SDK (its log server, outside the
 * project): it logs each event the SDK's code reports, as "event tag value ad=ID", and keeps the
 * ones sent in this process.
 */
public final class AdEventReporter {
    private static final List<String> SENT = Collections.synchronizedList(new ArrayList<>());

    private AdEventReporter() {
    }

    static void send(String event) {
        Log.i("AdEventReporter", event);
        SENT.add(event);
    }

    public static void reportEventWithValue(AdModel ad, String tag, String event, String value) {
        send(event + " " + tag + " " + value + " ad=" + AdIdUtils.getAdId(ad));
    }

    public static void reportEvent(AdModel ad, String tag, String event) {
        send(event + " " + tag + " ad=" + AdIdUtils.getAdId(ad));
    }

    public static void report(Context context, AdModel ad) {
        send("report " + AdIdUtils.getTag(ad) + " ad=" + AdIdUtils.getAdId(ad));
    }

    /** A report that a task made (TaskManager). */
    public static void upload(ReportResult result) {
        send("upload " + result.toJson());
    }

    public static List<String> sent() {
        return new ArrayList<>(SENT);
    }
}
