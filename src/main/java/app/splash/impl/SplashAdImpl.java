/*
 * Loads one splash ad for an ad slot and shows it in a caller-supplied container. loadAndShow
 * clears the container, sends an ad request through AdInvoker2, and on success takes the first ad
 * info. loadResource then either uses an image path the repository already has, or registers an
 * ImageDownloadListener and prefetches the image. Once the image path is set, handleAdLoaded
 * notifies the listener and passes the ad to SplashAdUiController for display. Request failures,
 * empty results and download failures reach the listener's onAdLoadFailed. The container, listener
 * and pending download callback are instance state shared by these callbacks, and destroy
 * unregisters that callback and releases the renderer.
 */
package app.splash.impl;

import android.text.TextUtils;
import android.view.ViewGroup;

import app.ad.AdRequestListener;
import app.resource.cache.ResourceDownloaderFactory;
import app.resource.cache.ResourceRepository;
import app.ad.layout.Logger2;
import app.ad.layout.ThreadUtils;
import app.ad.layout.error.AdError2;
import app.ad.fetch.model.AdRequest;
import app.ad.request.AdInvoker2;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.util.List;

public class SplashAdImpl {
    private static final String TAG = "SplashAdImpl";

    public ResourceRepository downloader;
    public ViewGroup container;
    public SplashAd.SplashAdListener listener;
    public SplashAdUiController renderer = new SplashAdUiController();
    public ImageDownloadListener downloadListener;

    public SplashAdImpl() {
        downloader = ResourceDownloaderFactory.createDownloader();
    }

    public void loadAndShow(final ViewGroup container, String upId, SplashAd.SplashAdListener listener) {
        Logger2.info(TAG, "loadAndShow upId=", upId);
        this.container = container;
        final SplashAdImpl self = this;
        // Views must be changed on the UI thread, so the clearing is handed to ThreadUtils rather
        // than done inline on the calling thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getContainer(self).removeAllViews();
            }
        });

        this.listener = listener;
        AdRequest adRequest = new AdRequest();
        adRequest.adType = 1;
        adRequest.upId = upId;
        adRequest.offset = String.valueOf(0);

        // The anonymous listener refers to the outer instance through self, and routes results
        // through the static forward helpers into notifyLoadFailed or handleAdList.
        adRequest.listener = new AdRequestListener() {

            @Override
            public void onFailure(AdError2 error2) {
                Logger2.error("SplashAdImpl", "loadAndShow onFailure errorCode="
                        + error2.getCode());
                forwardLoadFailed(self, error2);
            }

            @Override
            public void onSuccess(List<BaseAdInfo> adInfos) {
                Logger2.info(TAG, "onLoad() onSuccess()");
                forwardAdList(self, adInfos);
            }
        };

        AdInvoker2.getInstance().requestAd(adRequest);
    }

    public final void handleFailure(AdError2 error) {
        notifyLoadFailed(error);
    }

    /**
     * The listener hears onAdLoaded before the renderer shows the ad; the renderer receives the
     * listener as it is, possibly null.
     */
    public final void handleAdLoaded(BaseAdInfo adInfo) {
        if (listener != null) {
            listener.onAdLoaded();
        }

        renderer.showAd(adInfo, container, listener);
    }

    /**
     * Only the first entry is used. A null list, an empty list or a null first entry each report
     * ERROR_2001 and return before any resource lookup.
     */
    public final void handleAdList(List<BaseAdInfo> adInfos) {
        AdError2 error2;
        if (adInfos == null || adInfos.size() <= 0) {
            error2 = new AdError2(MimoAdError.ERROR_2001);
            notifyLoadFailed(error2);
            return;
        }

        BaseAdInfo adInfo = adInfos.get(0);
        if (adInfo == null) {
            error2 = new AdError2(MimoAdError.ERROR_2001);
            notifyLoadFailed(error2);
            return;
        }

        loadResource(adInfo);
    }

    /**
     * Every failure path ends here; with no listener set, the error is only logged.
     */
    public final void notifyLoadFailed(AdError2 error2) {
        Logger2.error(TAG, "notifyLoadFailed error.code=" + error2.getCode()
                + ",error.msg=" + error2.getMessage());
        if (listener != null) {
            listener.onAdLoadFailed(error2.getCode(), error2.getMessage());
        }
    }

    /**
     * A non-empty path from getResource means the image is already stored locally, so the ad is
     * shown at once without a download.
     */
    public final void loadResource(BaseAdInfo adInfo) {
        String resUrl = adInfo.getAssetImageUrl();
        String resPath = downloader.getResource(resUrl, adInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(resPath)) {
            Logger2.info(TAG, "Resource is cached: ", resUrl);
            adInfo.setImgLocalPath(resPath);
            handleAdLoaded(adInfo);
        } else {
            Logger2.info(TAG, "Start download resource: ", resUrl);
            // The callback is added before prefetch starts, so it is registered for whatever the
            // download reports. It is also kept in downloadListener so destroy can unregister it.
            ImageDownloadListener callback = new ImageDownloadListener(adInfo);
            downloader.addCallback(callback);
            downloadListener = callback;
            downloader.prefetch(resUrl, adInfo.isUseMsaDiskLruCache());
        }
    }


    /**
     * Releases the UI controller and drops a pending image callback from the repository.
     */
    public void destroy() {
        Logger2.info(TAG, "destroy");
        // The null check also covers a callback that already removed itself after finishing, since
        // both handlers clear this field.
        if (downloadListener != null) {
            downloader.removeCallback(downloadListener);
            downloadListener = null;
        }
        if (renderer != null) {
            renderer.release();
        }

    }

    /**
     * Each handler ignores events whose URL differs from this ad's image URL. After acting, it
     * removes itself from the repository and clears the outer downloadListener.
     */
    public class ImageDownloadListener implements ResourceRepository.ResourceCallback {
        public BaseAdInfo adInfo;
        public final SplashAdImpl self = SplashAdImpl.this;

        public ImageDownloadListener(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onFailure(String url) {
            Logger2.error(TAG, "Resource download failed: " + url);
            if (adInfo != null && TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                // A failed image download is reported as ERROR_3000 through handleFailure, then
                // the callback unregisters itself.
                forwardFailure(self, new AdError2(MimoAdError.ERROR_3000));
                getDownloader(self).removeCallback(this);
                setDownloadListener(self, null);
            }
        }

        @Override
        public void onSuccess(String url) {
            Logger2.info(TAG, "Resource download successful: ", url);
            if (adInfo != null && TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                // The local path is read back from the repository with the same cache flag that
                // was passed to prefetch.
                adInfo.setImgLocalPath(getDownloader(self).getResource(url, adInfo.isUseMsaDiskLruCache()));
                forwardAdLoaded(self, adInfo);
                getDownloader(self).removeCallback(this);
                setDownloadListener(self, null);
            }
        }
    }

    /**
     * Returns the value just assigned, which lets the inner class clear the outer field in one
     * call.
     */
    public static ImageDownloadListener setDownloadListener(SplashAdImpl self, ImageDownloadListener listener) {
        return self.downloadListener = listener;
    }

    public static void forwardLoadFailed(SplashAdImpl self, AdError2 error) {
        self.notifyLoadFailed(error);
    }

    public static void forwardFailure(SplashAdImpl self, AdError2 error) {
        self.handleFailure(error);
    }

    public static void forwardAdLoaded(SplashAdImpl self, BaseAdInfo baseAdInfo) {
        self.handleAdLoaded(baseAdInfo);
    }

    public static void forwardAdList(SplashAdImpl self, List<BaseAdInfo> adInfos) {
        self.handleAdList(adInfos);
    }

    public static ViewGroup getContainer(SplashAdImpl self) {
        return self.container;
    }

    public static ResourceRepository getDownloader(SplashAdImpl self) {
        return self.downloader;
    }

}
