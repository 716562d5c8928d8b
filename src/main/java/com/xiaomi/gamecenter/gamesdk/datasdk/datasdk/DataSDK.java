package com.xiaomi.gamecenter.gamesdk.datasdk.datasdk;

import android.app.Application;

/**
 * Static state only; the field is null until the host sets it.
 */
public final class DataSDK {
    /** The app's Application, set by the host Application when it is created. */
    public static Application application;

    private DataSDK() {
    }
}
