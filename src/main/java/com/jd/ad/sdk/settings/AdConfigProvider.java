/*
 * Placement settings live in one static map that every thread shares. ConfigLoader fills it
 * through put when the init reply arrives, and the getters read it. A lookup made before that
 * reply finds nothing and gets the defaults.
 */
package com.jd.ad.sdk.settings;

import com.jd.ad.sdk.config.AppConfig;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.model.TemplateConfig;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ad.layout.Logger2;

/** The placement settings that the init server gave, by placement id; null for one it did not name. */
public class AdConfigProvider {
    /**
     * ConcurrentHashMap because put runs in the init request's callback, while the getters may run
     * on other threads at the same time.
     */
    private static final Map<String, TemplateConfig> placements = new ConcurrentHashMap<>();

    static void put(TemplateConfig config) {
        placements.put(config.getPid(), config);
    }

    public static void load(JadPlacementParams params) {
        Logger2.debug("[config] placement " + params.getPlacementId()
                + (getConfig(params.getPlacementId()) != null ? " from the init server" : " with defaults"));
    }

    public static TemplateConfig getConfig(String pid) {
        // A null pid returns null before the map is touched, because ConcurrentHashMap.get throws
        // on a null key.
        return pid != null ? placements.get(pid) : null;
    }

    public static TemplateConfig getTemplateConfig(String pid) {
        return getConfig(pid);
    }

    public static int getChannel(String pid) {
        TemplateConfig config = getConfig(pid);
        // Example: a placement stored with channel 3 gives 3, and a pid the server never named
        // gives SdkConfig.channel.
        return config != null ? config.getChannel() : SdkConfig.channel;
    }

    public static long getLocationInterval() {
        return AppConfig.getAdConfig().getLocationInterval();
    }
}
