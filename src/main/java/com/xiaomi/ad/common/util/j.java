package com.xiaomi.ad.common.util;

/** Time units, in ms. */
public final class j {
    /** One minute. */
    public static final int a = 60 * 1000;

    private j() {
    }
}
