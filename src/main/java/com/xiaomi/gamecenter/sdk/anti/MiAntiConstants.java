package com.xiaomi.gamecenter.sdk.anti;

/**
 * A process-wide flag; nothing in this class ever resets it.
 */
public final class MiAntiConstants {
    /** Set when the service reports another anti-addiction state than the flow started with. */
    public static boolean antiStateChanged;

    private MiAntiConstants() {
    }
}
