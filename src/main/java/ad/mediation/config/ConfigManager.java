package ad.mediation.config;

/**
 * Holds the mediation config last fetched (null before the first fetch).
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * volatile so a config set on the fetching thread is seen by readers on other threads; readers
     * must handle null.
     */
    private volatile MediationConfig config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public MediationConfig getConfig() {
        return config;
    }

    public void setConfig(MediationConfig config) {
        this.config = config;
    }
}
