package com.bytedance.sdk.openadsdk.core.ugeno;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The templates of the ad-list page that were loaded, by id and version. */
public final class TemplateCache {
    private static final TemplateCache INSTANCE = new TemplateCache();
    /**
     * Concurrent map, because LuNetApi puts templates from pool threads while others may read.
     */
    private final Map<String, JSONObject> templates = new ConcurrentHashMap<>();

    private TemplateCache() {
    }

    public static TemplateCache getInstance() {
        return INSTANCE;
    }

    /** Null when that version of the template was not loaded. */
    public JSONObject get(String id, String version) {
        // The key is id@version; id "t1" with version "3" gives "t1@3". A new version adds an
        // entry and never replaces the old one.
        return templates.get(id + "@" + version);
    }

    public void put(String id, String version, JSONObject template) {
        templates.put(id + "@" + version, template);
    }
}
