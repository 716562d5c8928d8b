/*
 * Told whether the download of a URL succeeded, or failed with an error code.
 */
package app.resource.cache;

public interface DownloadListener {
    void onDownloadSuccess(String url, boolean useSharedCache);

    void onDownloadFailed(String url, int error);
}
