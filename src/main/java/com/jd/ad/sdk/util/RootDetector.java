/*
 * Reports whether the device looks rooted, returning 1 or 0: the build tags contain "test-keys",
 * or one of ten fixed su or Superuser locations exists and its ls -l listing marks the owner as
 * able to execute. When SdkConfig.ready is set, isRooted returns SdkConfig.lastError instead of
 * probing.
 */
package com.jd.ad.sdk.util;

import android.os.Build;

import com.jd.ad.sdk.config.SdkConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootDetector {

    //手机是否已经root
    public static int isRooted() {
        if (SdkConfig.ready) {
            return SdkConfig.lastError;
        }
        // The || short-circuits, so the file probes run only when the build tags do not match.
        return isTestKeysBuild() || checkSuBinaries() ? 1 : 0;
    }

    public static boolean hasSuPermission(String path) {
        Process process = null;
        boolean rooted = false;

        try {
            // Spawns ls -l on the path; only IOException is caught, and the process is destroyed
            // in finally either way.
            process = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            String str = reader.readLine();
            if (str != null && str.length() >= 4) {
                // Index 3 of the listing's permission string is the owner execute slot:
                // "-rwsr-xr-x" gives 's' and counts as rooted, while "-rw-r--r--" gives '-' and
                // does not.
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') {
                    rooted = true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return rooted;

    }

    /**
     * 检查test-keys
     */
    public static boolean isTestKeysBuild() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * 检查su是否存在
     */
    public static boolean checkSuBinaries() {
        boolean rooted = false;
        for (int i = 0; i < 10; i++) {
            String[] paths = {"/sbin/su", "/system/bin/su",
                    "/system/xbin/su", "/data/local/xbin/su",
                    "/data/local/bin/su", "/system/sd/xbin/su",
                    "/system/bin/failsafe/su", "/data/local/su",
                    "/system/app/Superuser.apk", "/su/bin/su"};
            String path = paths[i];
            // The ls process is spawned only for paths that exist, and the loop stops at the first
            // path that passes both checks.
            boolean fileExists = new File(path).exists();
            if (fileExists && hasSuPermission(path)) {
                rooted = true;
                break;
            }
        }
        return rooted;
    }

}
