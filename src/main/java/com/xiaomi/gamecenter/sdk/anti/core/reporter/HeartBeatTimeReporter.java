package com.xiaomi.gamecenter.sdk.anti.core.reporter;

/**
 * This flag and MiAntiConstants.antiStateChanged are separate fields, and setting one leaves the
 * other unchanged.
 */
public final class HeartBeatTimeReporter {
    /** Set with MiAntiConstants.antiStateChanged when the service reports a new state. */
    public static boolean antiStateChanged;

    private HeartBeatTimeReporter() {
    }
}
