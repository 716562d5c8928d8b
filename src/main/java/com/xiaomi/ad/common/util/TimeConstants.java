package com.xiaomi.ad.common.util;

/** Time units, in ms. */
public final class TimeConstants {
    /** One minute. */
    public static final int ONE_MINUTE_MS = 60 * 1000;

    /**
     * Not to be instantiated; it holds constants only.
     */
    private TimeConstants() {
    }
}
