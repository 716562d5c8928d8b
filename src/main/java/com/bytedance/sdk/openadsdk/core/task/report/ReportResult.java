package com.bytedance.sdk.openadsdk.core.task.report;

import org.json.JSONObject;

/** A report that a task made, as it is sent. */
public interface ReportResult {
    /**
     * The object returned is the one that is sent.
     */
    JSONObject toJson();
}
