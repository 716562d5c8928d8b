package com.lynx.boot.overwrite;

import android.app.Application;

import com.xiaomi.gamecenter.gamesdk.datasdk.datasdk.DataSDK;

/**
 * Stand-in for the game host's Application (the host program is not part of this project): it
 * only keeps the Application where the app's code reads it.
 */
public class LynxBaseApp extends Application {
    public static Application sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        DataSDK.application = this;
    }
}
