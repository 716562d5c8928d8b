package com.bytedance.sdk.openadsdk.core.event;

import org.json.JSONObject;

/** Hears what a playable end card tells the page (its events with their data). */
public interface EventCallback {
    /**
     * Each call carries one event name with that event's data.
     */
    void onEvent(String event, JSONObject data);
}
