/*
 * Lets callers gate work to one pass per 30-second window through a shared static timestamp, with
 * an on/off switch checked separately.
 */
package com.jd.ad.sdk.throttle;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestThrottle {
    public static boolean enabled = true;

    public static final int INTERVAL_MILLIS = 30000;
    public static int mode = 1;
    public static int maxRetries = 3;
    public static AtomicInteger counter = new AtomicInteger(0);

    public static long lastTime = 0;

    public static void setEnabled(boolean enabled){
        RequestThrottle.enabled = enabled;
    }

    /**
     * Returns true and restarts the window only when more than 30000 ms separate now from lastTime
     * in either direction. Because lastTime starts at 0, the first call returns true; with
     * lastTime at 100000, a call at 130001 returns true but one at 130000 returns false.
     */
    public static boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        // 检查定时器是否已经执行完成
        boolean isExpired = false;
        if (Math.abs(now - lastTime) > INTERVAL_MILLIS) {
            isExpired = true;
            lastTime = System.currentTimeMillis();
        }
        return isExpired;
    }

    public static boolean isEnabled(){
        return enabled;
    }
}
