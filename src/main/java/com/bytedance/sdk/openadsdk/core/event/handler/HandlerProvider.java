package com.bytedance.sdk.openadsdk.core.event.handler;

import java.util.HashMap;
import java.util.Map;

/** The handlers of an express ad's click listener, one per type. */
public class HandlerProvider {
    /**
     * Keyed by the exact Class given to put, and a second put for that class replaces the first.
     */
    private final Map<Class<?>, Object> handlers = new HashMap<>();

    public <T> void put(Class<T> type, T handler) {
        handlers.put(type, handler);
    }

    /** Null when the listener has no handler of that type. */
    public <T> T getHandler(Class<T> type) {
        // put's signature keeps each stored handler matching its key, so this cast holds.
        return type.cast(handlers.get(type));
    }
}
