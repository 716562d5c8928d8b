package com.xiaomi.gamecenter.sdk;

import android.os.RemoteException;

/**
 * Stand-in for the game-center service's IPC interface (the service is another app on the phone,
 * not part of this project). Only the call the tree makes is here.
 */
public interface IGameCenterSDK {
    /** The signed-in player's anti-addiction info as JSON: userInfo, deviceInfo and gameInfo. */
    String userAntiInfo() throws RemoteException;
}
