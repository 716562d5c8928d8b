package app.ad.layout;

import java.security.SecureRandom;

/**
 * A fresh random value per request, so that a signed request cannot be replayed.
 */
public final class NonceGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    private NonceGenerator() {
    }

    public static String generate() {
        // Random hex, then the current time in hex; leading zeros are dropped, so the length
        // varies.
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.currentTimeMillis());
    }
}
