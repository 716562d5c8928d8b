package com.bytedance.sdk.openadsdk.core.download;

import org.json.JSONObject;

/** Hears a download: download_start, download_finish or download_failed, with its params. */
public interface DownloadEventListener {
    /**
     * download_start comes on the thread that called click. The other two events come through the
     * main handler.
     */
    void onEvent(String event, JSONObject params);
}
