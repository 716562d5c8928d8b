package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an action of the device's analytics service (not rebuilt here): an event with its
 * parameters and the third-party monitor URLs to ping, handed to {@link Analytics#track}.
 */
public class AdAction {
    public final String event;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<String> monitors = new ArrayList<>();

    public AdAction(String event) {
        this.event = event;
    }

    public AdAction addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public AdAction addAdMonitor(List<String> urls) {
        monitors.addAll(urls);
        return this;
    }

    @Override
    public String toString() {
        return event + " " + params + " monitors=" + monitors;
    }
}
