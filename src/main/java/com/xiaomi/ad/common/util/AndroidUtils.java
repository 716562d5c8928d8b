/*
 * Reads device and app facts for ad requests: the ROM build string, this app's version name and
 * code through the package manager, and a px-to-dp conversion handed to the DSP SDK's
 * DisplayUtils.
 */
package com.xiaomi.ad.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jd.ad.sdk.util.DisplayUtils;

public class AndroidUtils {
    public static String getRomVersion(Context context) {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.getLongVersionCode();
    }

    /**
     * Looks up this app's own package with flags 0; a NameNotFoundException becomes null, which
     * the version getters turn into "" and 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The hashed IMEI; apps cannot read the IMEI on current Android, so there is none. */
    public static String getHashedIMEI(Context context) {
        return null;
    }

    public static int px2dp(Context context, int px) {
        return DisplayUtils.px2dp(context, px);
    }
}
