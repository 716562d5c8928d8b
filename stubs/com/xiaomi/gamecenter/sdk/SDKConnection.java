package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the connection to the game-center service (another app, not rebuilt here). The
 * service answers what a test or run gives it through {@link #setUserAntiInfo}; until then it is
 * not connected and {@link #getGameCenterSDK} gives null.
 */
public final class SDKConnection {
    private static volatile String userAntiInfo;

    private SDKConnection() {
    }

    /** The reply the service gives to userAntiInfo(); null disconnects it. */
    public static void setUserAntiInfo(String json) {
        userAntiInfo = json;
    }

    public static IGameCenterSDK getGameCenterSDK(boolean bind) {
        String reply = userAntiInfo;
        return reply == null ? null : () -> reply;
    }
}
