/*
 * Callbacks for one APK download and its install. The download methods carry the DownloadTask, so
 * one listener can tell tasks apart; the cancel and install ones carry none.
 */
package com.adsdk.core.impl.internal.download;

/**
 * Progress of an app download and of its install.
 */
public interface DownloadListener {
    void onDownloadStarted(DownloadTask task);

    /**
     * DownloadTask passes a whole percentage, done * 100 / total.
     */
    void onDownloadProgressUpdated(DownloadTask task, int progress);

    void onDownloadPaused(DownloadTask task);

    void onDownloadFinished(DownloadTask task, String path);

    void onDownloadFailed(DownloadTask task, int errorCode);

    void onCancelDownload();

    void onInstallStart();

    void onInstallSuccess();

    void onInstallFailed(int errorCode);
}
