package com.xiaomi.gamecenter.sdk.anti;

/** What the app gives the anti-addiction flow; its exit callback may keep the game running. */
public class AppAntiStateChangeListener {
    /**
     * Null when the app sets none, so check it before calling interceptExit.
     */
    public ExitCallback exitCallback;

    public interface ExitCallback {
        /** True when the app handles the exit itself and the process must stay. */
        boolean interceptExit();
    }
}
