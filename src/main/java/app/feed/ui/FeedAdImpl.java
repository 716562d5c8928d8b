/*
 * Loads one feed ad and gets its media ready before telling the caller the ad can be shown. loadAd
 * sends a request through AdInvoker2 and stores the first returned ad, and the listener then hears
 * that the request succeeded. prepareResources next looks up the image, and for video ads also the
 * video, in the resource repository, and starts a download for each one that is missing. The
 * imageReady and videoReady flags are set either there or by the inner download callback, and they
 * gate releaseIfReady, which posts the resource-cached notification to the UI thread. Display,
 * muting and interaction are handed to a FeedUIController created in the constructor.
 */
package app.feed.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.ad.AdRequestListener;
import app.resource.cache.ResourceDownloaderFactory;
import app.resource.cache.ResourceRepository;
import app.ad.fetch.model.AdRequest;
import app.ad.request.AdInvoker2;
import app.ad.layout.Logger2;
import app.ad.layout.ThreadUtils;
import app.ad.layout.error.AdError2;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.util.List;

/**
 * Feed Ad coordinator.
 */

public class FeedAdImpl {

    /**
     * Set by onAdInfoLoaded and null until a request succeeds; the download callback reads it to
     * match URLs, and getAdView and registerInteraction pass it on.
     */
    public BaseAdInfo adInfo;

    /**
     * Receives the request-success, resource-cached and failure notifications; each loadAd call
     * replaces it, so only the latest caller is notified.
     */
    public FeedAd.FeedLoadListener mOnFeedAdLoadListener;

    public ResourceRepository resourceManager;
    /**
     * Registered with the repository lazily by startDownload, and removed on release, on a matched
     * download failure or in destroy; null means no registration is held.
     */
    public ResourceCallback resourceCallback;

    /**
     * Both flags must be true before the resource-cached notification fires, which clears them;
     * loadAd resets them so a reused instance waits for the new ad's resources.
     */
    public boolean imageReady = false;
    public boolean videoReady = false;

    public FeedUIController uiController;

    public FeedAdImpl() {
        resourceManager = ResourceDownloaderFactory.getInstance();
        uiController = new FeedUIController();
    }

    public final void postResourceCached() {
        // Hops to the UI thread because releaseIfReady can also run on the thread of the download
        // callback.
        ThreadUtils.runOnUiThread(() -> notifyResourceCached());
    }

    public void loadAd(String upId, final FeedAd.FeedLoadListener feedAdLoadListener) {
        Logger2.debug("FeedAdImpl", "load upId=", upId);

        mOnFeedAdLoadListener = feedAdLoadListener;

        imageReady = false;
        videoReady = false;

        AdRequest adRequest = new AdRequest();
        adRequest.adType = 1;
        adRequest.upId = upId;
        adRequest.offset = String.valueOf(0);
        adRequest.listener = new AdRequestListener() {
            @Override
            public void onFailure(AdError2 error) {
                Logger2.error("FeedAdImpl", "loadAndShow onFailure errorCode=" + error.getErrorCode());
                notifyLoadFailed(error);
            }

            @Override
            public void onSuccess(List<BaseAdInfo> list) {
                // A null or empty list, or a null first entry, is reported as ERROR_2001; only the
                // first ad is used and any others are ignored.
                if (list != null && list.size() > 0) {
                    BaseAdInfo adInfo = list.get(0);
                    if (adInfo == null) {
                        notifyLoadFailed(new AdError2(MimoAdError.ERROR_2001));
                        return;
                    }

                    Logger2.debug("FeedAdImpl", "onLoad() onSuccess()");
                    onAdInfoLoaded(adInfo);
                } else {
                    notifyLoadFailed(new AdError2(MimoAdError.ERROR_2001));
                }
            }
        };

        AdInvoker2.getInstance().requestAd(adRequest);
    }

    public final void onAdInfoLoaded(BaseAdInfo info) {
        adInfo = info;

        // Request success reaches the listener before the media are checked, so the caller hears
        // onAdRequestSuccess even if a download later fails.
        notifyRequestSuccess();

        prepareResources(info);
    }

    public final void prepareResources(BaseAdInfo adInfo) {
        String imageURL = adInfo.getAssetImageUrl();
        if (!TextUtils.isEmpty(imageURL)) {
            // A non-empty path means the repository already holds the file, so the path is
            // recorded on the ad and the flag is set without a download; an empty image URL also
            // counts as ready.
            String imagePath = resourceManager.getResource(imageURL, adInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(imagePath)) {
                Logger2.debug("FeedAdImpl", "Start download resource: ", imageURL);

                startDownload(imageURL, adInfo.isUseMsaDiskLruCache());
            } else {
                Logger2.debug("FeedAdImpl", "Resource is cached: ", imageURL);

                adInfo.setImgLocalPath(imagePath);
                imageReady = true;
            }
        } else {
            imageReady = true;
        }

        // A non-video ad has no video to wait for, so its videoReady flag is set at once in the
        // else branch.
        if (adInfo.isVideoAd()) {
            String videoURL = adInfo.getVideoUrl();
            String videoPath = resourceManager.getResource(videoURL, adInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(videoPath)) {
                Logger2.debug("FeedAdImpl", "Start download resource: ", videoURL);

                startDownload(videoURL, adInfo.isUseMsaDiskLruCache());
            } else {
                Logger2.debug("FeedAdImpl", "Resource is cached: ", videoURL);

                adInfo.setVideoLocalPath(videoPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }

        // Runs after both checks so a fully cached ad releases immediately. If a download was
        // started, the matching flag stays false until the callback sets it and releases.
        releaseIfReady();
    }

    public final void startDownload(String resourceUrl, boolean useMsaCache) {
        // One callback serves both downloads, and creating it only when it is null keeps it from
        // being registered twice when both the image and the video are missing.
        if (resourceCallback == null) {
            resourceCallback = new ResourceCallback();
            resourceManager.addCallback(resourceCallback);
        }
        resourceManager.prefetch(resourceUrl, useMsaCache);
    }

    /**
     * Example: the image is cached and the video is downloading, so the call from prepareResources
     * sees videoReady false and returns; when the video's onSuccess sets the flag, the second call
     * clears both flags, posts the notification and unregisters.
     */
    public final void releaseIfReady() {
        synchronized (this) {
            if (!imageReady || !videoReady) {
                return;
            }
            // prepareResources and the download thread both come here; clearing the flags keeps
            // the second of them from reporting the load again.
            imageReady = false;
            videoReady = false;
        }
        // Runs outside the lock, and the listener itself runs later on the UI thread.
        postResourceCached();

        resourceManager.removeCallback(resourceCallback);
        resourceCallback = null;
    }

    public View getAdView() {
        if (uiController == null) {
            return null;
        }
        // Returns whatever showAd builds; with adInfo still null, showAd reports a render failure
        // and returns null.
        return uiController.showAd(adInfo);
    }

    public void setVideoMute(boolean mute) {
        uiController.setVideoMute(mute);
    }

    public void registerInteraction(Activity activity, ViewGroup container, FeedAd.FeedInteractionListener adInteractionListener) {
        uiController.registerInteraction(activity, container, adInfo, adInteractionListener);
    }

    public void destroy() {
        if (uiController != null) {
            uiController.destroy();
        }
        // A pending download's callback goes too, so it no longer holds this ad.
        if (resourceCallback != null) {
            resourceManager.removeCallback(resourceCallback);
            resourceCallback = null;
        }
    }

    public final void runLoadError(AdError2 error2) {
        ThreadUtils.runOnUiThread(() -> notifyLoadFailed(error2));
    }

    public final void notifyLoadFailed(AdError2 error2) {
        if (mOnFeedAdLoadListener != null) {
            mOnFeedAdLoadListener.onAdLoadFailed(error2.getErrorCode(), error2.getErrorMessage());
        }
    }

    public final void notifyRequestSuccess() {
        if (mOnFeedAdLoadListener != null) {
            mOnFeedAdLoadListener.onAdRequestSuccess();
        }
    }

    public final void notifyResourceCached() {
        if (mOnFeedAdLoadListener != null) {
            mOnFeedAdLoadListener.onAdResourceCached();
        }
    }

    /**
     * Matches each finished URL against the current ad's image and video URLs; a URL that matches
     * neither sets no flag but still triggers a readiness check.
     */
    public class ResourceCallback implements ResourceRepository.ResourceCallback {

        public final FeedAdImpl owner = FeedAdImpl.this;

        @Override
        public void onSuccess(String url) {
            Logger2.debug("FeedAdImpl", "Resource download successful: ", url);

            if (getAdInfo(owner) != null) {
                if (TextUtils.equals(url, getAdInfo(owner).getAssetImageUrl())) {
                    setImageReady(owner, true);
                    // The local path is read back from the repository, which now holds the file,
                    // before tryRelease can report the ad as ready.
                    getAdInfo(owner).setImgLocalPath(getResourceManager(owner).getResource(url, getAdInfo(owner).isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, getAdInfo(owner).getVideoUrl())) {
                    setVideoReady(owner, true);
                    getAdInfo(owner).setVideoLocalPath(getResourceManager(owner).getResource(url, getAdInfo(owner).isUseMsaDiskLruCache()));
                }
            }

            tryRelease(owner);
        }

        @Override
        public void onFailure(String url) {
            Logger2.error("FeedAdImpl", "Resource download failed: " + url);

            // Failures for unrelated URLs are only logged; a matching one reports ERROR_3000 on
            // the UI thread and unregisters, so no later success releases this ad.
            if (getAdInfo(owner) != null && (TextUtils.equals(url, getAdInfo(owner).getAssetImageUrl()) || TextUtils.equals(url, getAdInfo(owner).getVideoUrl()))) {
                postLoadError(owner, new AdError2(MimoAdError.ERROR_3000));

                getResourceManager(owner).removeCallback(this);
                resourceCallback = setResourceCallback(owner, null);
            }
        }
    }

    /**
     * These static accessors let the inner callback reach the outer fields and methods through an
     * explicit owner reference.
     */
    public static ResourceCallback setResourceCallback(FeedAdImpl owner, ResourceCallback resourceCallback) {
        return owner.resourceCallback = resourceCallback;
    }

    public static boolean setImageReady(FeedAdImpl owner, boolean imageReady) {
        return owner.imageReady = imageReady;
    }

    public static boolean setVideoReady(FeedAdImpl owner, boolean videoReady) {
        return owner.videoReady = videoReady;
    }

    public static BaseAdInfo getAdInfo(FeedAdImpl owner) {
        return owner.adInfo;
    }

    public static ResourceRepository getResourceManager(FeedAdImpl owner) {
        return owner.resourceManager;
    }

    public static void tryRelease(FeedAdImpl owner) {
        owner.releaseIfReady();
    }

    public static void postLoadError(FeedAdImpl owner, AdError2 error2) {
        owner.runLoadError(error2);
    }
}
