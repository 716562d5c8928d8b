package com.qq.e.comm.plugin.manager;

/**
 * Stand-in for the ad SDK's plugin manager and the settings it gets from the SDK's server: the
 * settings are read from JVM system properties (for example -Ddltpv=1).
 */
public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();
    private final Settings settings = new Settings();

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        /** The system property named key as an int, else def. */
        public int getInteger(String key, int def) {
            return Integer.getInteger(key, def);
        }
    }
}
