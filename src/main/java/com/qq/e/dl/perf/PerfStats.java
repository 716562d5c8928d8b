package com.qq.e.dl.perf;

/**
 * Running totals of how long template JSON takes to parse.
 */
public class PerfStats {

    public static int jsonParseCount;
    public static long jsonParseTime;

    /**
     * Synchronized so the count and the time grow together; 3 parses over 45 ms average 15 ms.
     */
    public static synchronized void recordJsonParseTime(long ms) {
        jsonParseCount++;
        jsonParseTime += ms;
    }
}
