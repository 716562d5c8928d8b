/*
 * Package-manager helpers. The installed version code (-1 when absent) decides whether an app
 * counts as installed. An app is started through its launch intent. A downloaded APK is handed to
 * the system installer through a FileProvider content URI with read permission.
 */
package com.adsdk.core.impl.internal.utils.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.ad.layout.Logger2;

/**
 * Installed apps: their version, whether they are there, starting them, installing a downloaded APK.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** The installed version code of the package, -1 when it is not installed. */
    public static int getSystemVersion(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null package name short-circuits to false before the package manager is asked.
        return packageName != null && getSystemVersion(context, packageName) != -1;
    }

    /**
     * The same answer as isAppInstalled.
     */
    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean startApp(Context context, String packageName) {
        // Null when the package is absent or has no launcher activity; then nothing is started and
        // false is returned.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            return false;
        }
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public static void installApk(Context context, String path) {
        try {
            // The authority must match a provider declared for this app, and the file must lie in
            // a path that provider shares. Otherwise getUriForFile throws, and the exception is
            // logged here.
            Uri apk = FileProvider.getUriForFile(context, context.getPackageName() + ".mimo.fileprovider", new File(path));
            // The read grant lets the installer open the content URI, which it could not read from
            // this app's private files directory otherwise.
            context.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(apk, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (Exception e) {
            Logger2.error("DisplayUtils", "installApk " + path, e);
        }
    }
}
