package com.xiaomi.gamecenter.sdk.entry;

/**
 * Stand-in for the game-center account of a signed-in player.
 */
public class MiAccountInfo {
    private final String uid;

    public MiAccountInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
