package com.bytedance.sdk.openadsdk.core.multipro.sync;

/** The state of an ad that another process of the app takes over: its video's play state. */
public class ProcessSyncData {
    /**
     * 0 until set. The field is public and mutable.
     */
    public int playState;

    public interface ProcessDataProvider {
        ProcessSyncData createProcessData();
    }
}
