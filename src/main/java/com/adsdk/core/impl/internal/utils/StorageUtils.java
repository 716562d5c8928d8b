package com.adsdk.core.impl.internal.utils;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** Where downloaded APKs go (shared through the app's file provider). */
    public static String getApkDir(Context context) {
        File dir = new File(context.getFilesDir(), "mimo_apk");
        // The result is ignored: an existing directory is fine, and a failed create shows up only
        // when writing.
        dir.mkdirs();
        return dir.getPath();
    }
}
