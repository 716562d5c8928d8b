package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * Stand-in for the game-center sign-in callback (0 signed in, -102 failed, -18006 already running,
 * -12 cancelled).
 */
public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo info);
}
