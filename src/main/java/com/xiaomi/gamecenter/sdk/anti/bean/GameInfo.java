/*
 * Holds the game's app id, package and isForceRealName flag, all fixed at construction; the
 * single-SDK flag can be read only through isSingleSDK.
 */
package com.xiaomi.gamecenter.sdk.anti.bean;

public class GameInfo {
    public final String appId;
    public final String pkg;
    public final boolean isForceRealName;
    private final boolean singleSDK;

    public GameInfo(String appId, String pkg, boolean isForceRealName, boolean isSingleSDK) {
        this.appId = appId;
        this.pkg = pkg;
        this.isForceRealName = isForceRealName;
        this.singleSDK = isSingleSDK;
    }

    public boolean isSingleSDK() {
        return singleSDK;
    }
}
