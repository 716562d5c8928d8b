/*
 * Holds one shared instance that builds a DownloadTask for an ad's action URL and starts it at
 * once, so the returned task is already running.
 */
package com.adsdk.core.impl.internal.download;

import android.content.Context;

import com.adsdk.core.impl.internal.utils.StorageUtils;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.ad.layout.CacheKeys;

/**
 * Starts the download of an app ad's APK (its action URL) into the APK directory.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public <T extends BaseAdInfo> DownloadTask createTask(Context context, T ad, DownloadListener listener) {
        // The file name comes from the action URL through CacheKeys.toKey, and getApkDir creates
        // the APK directory when it is absent.
        String path = StorageUtils.getApkDir(context) + "/" + CacheKeys.toKey(ad.getActionUrl()) + ".apk";
        DownloadTask task = new DownloadTask(ad.getActionUrl(), path, listener);
        task.resume();
        return task;
    }
}
