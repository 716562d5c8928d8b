package app.ad.layout;

public final class NetworkConstants {
    /** Base of the request timeouts, in ms. */
    public static final int TIMEOUT_BASE = 5000;
    public static final int TIME_UNIT_MS = 1000;
    /**
     * A long, so products with it are computed in long.
     */
    public static final long SECONDS_TO_MILLIS = 1000L;
    /** How long an installed ad stays eligible for the activation popup by default: one day. */
    public static final long DEFAULT_CACHE_MILLIS = 24 * 60 * 60 * SECONDS_TO_MILLIS;

    private NetworkConstants() {
    }
}
