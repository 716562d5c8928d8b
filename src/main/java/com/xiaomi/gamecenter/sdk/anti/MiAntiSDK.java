package com.xiaomi.gamecenter.sdk.anti;

import com.xiaomi.gamecenter.sdk.anti.bean.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.bean.GameInfo;
import com.xiaomi.gamecenter.sdk.anti.bean.UserInfo;

/**
 * Holds what the anti-addiction flow runs on (player, device and game) and the package whose flow
 * is running.
 */
public final class MiAntiSDK {
    static GameInfo gameInfo;
    static DeviceInfo deviceInfo;
    static UserInfo userInfo;
    /**
     * Kept apart from GameInfo.isSingleSDK; setSingleSDK neither reads nor changes the game info.
     */
    static boolean singleSDK;
    /** The package whose flow runs; null while none does. */
    static String antiPackage;

    private MiAntiSDK() {
    }

    public static void setGameInfo(GameInfo info) {
        gameInfo = info;
    }

    public static void setDeviceInfo(DeviceInfo info) {
        deviceInfo = info;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static void setSingleSDK(boolean single) {
        singleSDK = single;
    }

    /**
     * A new start replaces the running package without ending its flow.
     */
    public static void startAnti(String pkg) {
        antiPackage = pkg;
    }

    public static void resetAnti(String pkg) {
        // pkg must not be null; a reset from any package other than the running one is ignored.
        if (pkg.equals(antiPackage)) {
            antiPackage = null;
        }
    }

    /** Ends the flow and forgets its info. */
    public static void release() {
        // singleSDK is left as it was; only the package and the three infos are cleared.
        antiPackage = null;
        gameInfo = null;
        deviceInfo = null;
        userInfo = null;
    }
}
