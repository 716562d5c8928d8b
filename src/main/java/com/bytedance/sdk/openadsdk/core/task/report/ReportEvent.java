/*
 * Builds one event report as a JSON object through chained setters, each of which writes a single
 * key and returns this; for example, setResolveId writes req_id. toJson returns the same object
 * the setters write to, so any later setter call still changes the report it returned.
 */
package com.bytedance.sdk.openadsdk.core.task.report;

import org.json.JSONException;
import org.json.JSONObject;

/** An event of an ad (type 7 full-screen, 8 rewarded end-card show) with its ids and end card. */
public class ReportEvent implements ReportResult {
    private final JSONObject json = new JSONObject();

    public static ReportEvent create() {
        return new ReportEvent();
    }

    /**
     * JSONObject.put fails only on a null key or a non-finite number, and that failure becomes an
     * unchecked exception naming the key; a null value removes the key.
     */
    private ReportEvent put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }

    public ReportEvent setType(int type) {
        return put("type", type);
    }

    public ReportEvent setAdId(String adId) {
        return put("ad_id", adId);
    }

    public ReportEvent setResolveId(String resolveId) {
        return put("req_id", resolveId);
    }

    public ReportEvent setProgress(int progress) {
        return put("progress", progress);
    }

    public ReportEvent setUrl(String url) {
        return put("url", url);
    }

    public ReportEvent setLogExtra(String logExtra) {
        return put("log_extra", logExtra);
    }

    public ReportEvent setExtraData(JSONObject extraData) {
        return put("extra_data", extraData);
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
