package sdk.vendor.analytics.core.log;

public final class LogConfig {
    /** Whether the analytics code logs its debug lines; switched by DebugModeManager's broadcasts. */
    public static volatile boolean debugEnabled;

    private LogConfig() {
    }

    public static String buildTag(String name) {
        // For example, buildTag("Net") gives "Analytics-Net".
        return "Analytics-" + name;
    }
}
