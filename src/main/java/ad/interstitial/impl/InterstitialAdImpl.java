/*
 * Loads one interstitial ad and gets its assets ready before reporting success. loadAd resets the
 * state and sends a request, and the response is handled on a worker pool: the first ad of the
 * list is picked, and either prepareTypedAd or prepareAd checks the cache for the image, video and
 * icon and starts downloads for whatever is missing. Three readiness flags are shared between the
 * preparing thread and the download callback and are combined in notifyIfAllReady. That method
 * takes a video frame, posts the success to the UI thread and drops the download callback.
 * Request, empty-response and asset-download failures reach the load listener on the UI thread,
 * and showAd picks one of two UI controllers for the ready ad.
 */
package ad.interstitial.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.ad.AdRequestListener;
import app.ad.layout.AdViewLayouts;
import app.ad.layout.BitmapUtils;
import app.ad.layout.Logger2;
import app.ad.layout.TemplateUtils;
import app.ad.layout.ThreadPools;
import app.ad.layout.ThreadUtils;
import app.ad.layout.error.AdError2;
import app.ad.layout.file.FileUtils;
import app.ad.layout.report.AdEventReporter;
import app.ad.fetch.model.AdRequest;
import app.ad.request.AdInvoker2;
import app.resource.cache.ResourceDownloaderFactory;
import app.resource.cache.ResourceRepository;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIController;
import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialUIControllerNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class InterstitialAdImpl {

    /**
     * Shared resource cache taken from the factory. getResource gives a local path for a cached
     * URL, and the code treats an empty result as not cached. prefetch starts a download whose
     * result arrives through the registered callback.
     */
    public final ResourceRepository downloadManager = ResourceDownloaderFactory.getInstance();
    public final InterstitialUIController uiController = new InterstitialUIController();
    public final InterstitialUIControllerNew newUiController = new InterstitialUIControllerNew();

    /**
     * Each flag marks one asset of the current ad as cached, downloaded or not needed.
     * notifyIfAllReady reports success only when all three are true, and then clears them.
     */
    public boolean imageReady = false;
    public boolean videoReady = false;
    public boolean iconReady = false;

    /**
     * Download callback for the current ad, or null when none is registered. downloadResource
     * creates it on first need.
     */
    public ResourceDownloadListener downloadListener;
    public InterstitialAd.InterstitialAdLoadListener adLoadListener;
    public BaseAdInfo adInfo;
    public InterstitialTemplateType templateType;
    /**
     * Frame taken from the cached video when the load completes. showAd hands it to the new UI
     * controller, and it is null when no frame applies.
     */
    public Bitmap videoFrame;

    public InterstitialAdImpl() {
    }

    //兼容mediation统一流程
    public final void callBackDspWeight(BaseAdInfo adInfo) {
        // Nothing is passed on when the ad carries no weight array.
        if (adInfo.getDspWeight() == null) {
            Logger2.info("InterstitialAdImpl", "callBackDataToMediation: " + " jsonArray is null");
            return;
        }
        try {
            // getClass().toString() yields "class " plus the full name, so this is a substring
            // match of the listener's class name against two adapter names. setDspWeight is then
            // looked up by reflection on a class loaded by name and invoked with the weight array.
            // Any failure, including a missing class or method, is only logged.
            if (adLoadListener.getClass().toString().contains("MiMoAdFullScreenInterstitialAdapter")
                    || adLoadListener.getClass().toString().contains("MiMoAdInterstitialAdapter")) {
                Class cls = Class.forName("com.xiaomi.ad.mediation.mimo.MediationInterstitialAdLoadListener");
                Method method = cls.getMethod("setDspWeight", JSONArray.class);
                method.setAccessible(true);
                method.invoke(adLoadListener, adInfo.getDspWeight());
            }
        } catch (Exception e) {
            Logger2.error("InterstitialAdImpl", "callBackDataToMediation:", e);
        }
    }

    /**
     * Starts a new load that replaces the state of any previous one. The outcome arrives later
     * through listener as request success, load success or load failure.
     */
    public void loadAd(String placementId, InterstitialAd.InterstitialAdLoadListener listener) {
        // The flags are reset before each request, because the prepare methods only set the flags
        // for assets that are already cached or not needed. A listener left by an earlier load is
        // removed, so that the next download registers one for the new ad.
        imageReady = false;
        videoReady = false;
        iconReady = false;
        downloadManager.removeCallback(downloadListener);
        downloadListener = null;
        // The listener is stored before the request is sent, so every later callback of this load
        // reaches it.
        adLoadListener = listener;
        AdRequest request = new AdRequest();
        request.adType = 1;
        request.upId = placementId;
        request.offset = String.valueOf(0);
        // Request failures go to the listener on the UI thread. Success hands the ad list to
        // handleAdInfoList, which continues on a worker thread.
        request.listener = new AdRequestListener() {
            @Override
            public void onFailure(AdError2 error) {
                dispatchPostLoadFailed(InterstitialAdImpl.this, error);
            }

            @Override
            public void onSuccess(List<BaseAdInfo> infos) {
                dispatchAdInfoList(InterstitialAdImpl.this, infos);
            }
        };
        AdInvoker2.getInstance().requestAd(request);
    }

    /**
     * Work is submitted to the working scheduler, so cache lookups and frame extraction run off
     * the caller's thread. Only the first ad of the list is used. A null or empty list, or a null
     * first element, fails the load with ERROR_2001.
     */
    public final void handleAdInfoList(final List<BaseAdInfo> infos) {
        ThreadPools.workingScheduler.submit(new Runnable() {
            @Override
            public void run() {
                if (infos != null && infos.size() > 0 && infos.get(0) != null) {
                    BaseAdInfo tmpAd = infos.get(0);
                    // Request success and the weight array are sent before asset preparation
                    // starts, so the listener hears onAdRequestSuccess before any load result.
                    dispatchRequestSuccess(InterstitialAdImpl.this);
                    dispatchDspWeight(InterstitialAdImpl.this, tmpAd);
                    // Non-screen-style templates go through prepareTypedAd, where the icon rule
                    // depends on the template. All other ads use prepareAd.
                    if (AdViewLayouts.isNotScreenStyle(tmpAd.getTemplateType())) {
                        dispatchTypedAd(InterstitialAdImpl.this, tmpAd);
                    } else {
                        dispatchPrepareAd(InterstitialAdImpl.this, tmpAd);
                    }
                } else {
                    dispatchPostLoadFailed(InterstitialAdImpl.this, new AdError2(MimoAdError.ERROR_2001));
                }
            }
        });
    }

    /**
     * The new controller is used only for a non-screen-style ad with an activity present. A null
     * activity, a null ad or a screen-style ad goes to the original controller, which receives
     * those values as they are.
     */
    public void showAd(Activity activity, InterstitialAd.InterstitialAdInteractionListener interactionListener) {
        if (activity == null || adInfo == null || !AdViewLayouts.isNotScreenStyle(adInfo.getTemplateType())) {
            uiController.show(activity, adInfo, interactionListener);
            return;
        }
        newUiController.setVideoFrame(videoFrame);
        newUiController.show(activity, adInfo, interactionListener);
    }

    public void destroy() {
        uiController.destroy();
    }

    /**
     * Called directly on the worker thread from handleAdInfoList, not posted to the UI thread.
     */
    public final void notifyRequestSuccess() {
        Logger2.info("InterstitialAdImpl", "notifyAdRequestSuccess");
        if (adLoadListener != null) {
            adLoadListener.onAdRequestSuccess();
        }
    }

    /**
     * The listener call and the "CACHE" event report are posted to the UI thread. The event
     * carries the ad's upId and the current time.
     */
    public final void notifyLoadSuccess() {
        final InterstitialAdImpl interstitialAdImpl = InterstitialAdImpl.this;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getAdLoadListener(interstitialAdImpl).onAdLoadSuccess();
                if (getAdInfo(interstitialAdImpl) != null) {
                    AdEventReporter.report(
                            getAdInfo(interstitialAdImpl).getUpId(), getAdInfo(interstitialAdImpl),
                            "CACHE", null, System.currentTimeMillis(), null
                    );
                }
            }
        });
    }

    /**
     * Runs on the calling thread, and nothing happens when no listener is set.
     * notifyLoadFailedOnUi wraps this call for the UI thread.
     */
    public final void notifyLoadFailed(AdError2 error) {
        if (adLoadListener != null) {
            adLoadListener.onAdLoadFailed(error.getCode(), error.getMessage());
        }
    }

    /**
     * Posts notifyLoadFailed to the UI thread. Request failures, empty responses and download
     * failures all arrive through here.
     */
    public final void notifyLoadFailedOnUi(final AdError2 error) {
        final InterstitialAdImpl interstitialAdImpl = InterstitialAdImpl.this;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchLoadFailed(interstitialAdImpl, error);
            }
        });
    }

    /**
     * Used for non-screen-style templates. The template type is resolved first because it decides
     * whether the icon is needed and which frame extractVideoFrame takes. An asset found in the
     * cache gets its local path set and its flag raised. A missing asset starts a download and
     * leaves its flag false for the download callback to raise.
     */
    public final void prepareTypedAd(BaseAdInfo adInfo3) {
        adInfo = adInfo3;
        templateType = InterstitialTemplateType.typeOf(adInfo3);
        String imageUrl = adInfo3.getAssetImageUrl();
        String imageResourceLocalPath = downloadManager.getResource(imageUrl, adInfo3.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(imageResourceLocalPath)) {
            Logger2.info("InterstitialAdImpl", "Resource is cached: ", imageUrl);
            adInfo3.setImgLocalPath(imageResourceLocalPath);
            imageReady = true;
        } else {
            Logger2.info("InterstitialAdImpl", "Start download resource: ", imageUrl);
            downloadResource(imageUrl, adInfo3.isUseMsaDiskLruCache());
        }
        // An icon counts as ready when the template needs none or the ad has no icon URL, so such
        // ads never wait on it.
        if (templateType.isNeedDownloadAppIconResource()) {
            String iconUrl = adInfo3.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                String iconResourceLocalPath = downloadManager.getResource(iconUrl, adInfo3.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(iconResourceLocalPath)) {
                    Logger2.info("InterstitialAdImpl", "Start download resource: ", iconUrl);
                    downloadResource(iconUrl, adInfo3.isUseMsaDiskLruCache());
                } else {
                    Logger2.info("InterstitialAdImpl", "Resource is cached: ", iconUrl);
                    adInfo3.setIconLocalPath(iconResourceLocalPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            iconReady = true;
        }
        // Ads without video mark the video as ready at once.
        if (adInfo3.isVideoAd()) {
            String videoUrl = adInfo3.getVideoUrl();
            String videoResourceLocalPath = downloadManager.getResource(videoUrl, adInfo3.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(videoResourceLocalPath)) {
                Logger2.info("InterstitialAdImpl", "Start download resource: ", videoUrl);
                downloadResource(videoUrl, adInfo3.isUseMsaDiskLruCache());
            } else {
                Logger2.info("InterstitialAdImpl", "Resource is cached: ", videoUrl);
                adInfo3.setVideoLocalPath(videoResourceLocalPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }
        // Called even while downloads are pending. When everything was cached, the load completes
        // here; otherwise the download callback finishes it.
        notifyIfAllReady();
    }

    /**
     * Used for screen-style templates. Unlike prepareTypedAd, the icon is fetched only for video
     * ads, so an ad without video needs just its image.
     */
    public final void prepareAd(BaseAdInfo adInfo3) {
        adInfo = adInfo3;
        String imageUrl = adInfo3.getAssetImageUrl();
        String imageResourceLocalPath = downloadManager.getResource(imageUrl, adInfo3.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(imageResourceLocalPath)) {
            Logger2.info("InterstitialAdImpl", "Resource is cached: ", imageUrl);
            adInfo3.setImgLocalPath(imageResourceLocalPath);
            imageReady = true;
        } else {
            Logger2.info("InterstitialAdImpl", "Start download resource: ", imageUrl);
            downloadResource(imageUrl, adInfo3.isUseMsaDiskLruCache());
        }
        if (adInfo3.isVideoAd()) {
            String videoUrl = adInfo3.getVideoUrl();
            String videoResourceLocalPath = downloadManager.getResource(videoUrl, adInfo3.isUseMsaDiskLruCache());
            if (!TextUtils.isEmpty(videoResourceLocalPath)) {
                Logger2.info("InterstitialAdImpl", "Resource is cached: ", videoUrl);
                adInfo3.setVideoLocalPath(videoResourceLocalPath);
                videoReady = true;
            } else {
                Logger2.info("InterstitialAdImpl", "Start download resource: ", videoUrl);
                downloadResource(videoUrl, adInfo3.isUseMsaDiskLruCache());
            }
            // Example: a video ad with a cached image and video but no cached icon leaves only
            // iconReady false. notifyIfAllReady then returns at the end, and the icon download
            // completes the load.
            String iconUrl = adInfo3.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                String iconResourceLocalPath = downloadManager.getResource(iconUrl, adInfo3.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(iconResourceLocalPath)) {
                    Logger2.info("InterstitialAdImpl", "Start download resource: ", iconUrl);
                    downloadResource(iconUrl, adInfo3.isUseMsaDiskLruCache());
                } else {
                    Logger2.info("InterstitialAdImpl", "Resource is cached: ", iconUrl);
                    adInfo3.setIconLocalPath(iconResourceLocalPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            videoReady = true;
            iconReady = true;
        }
        notifyIfAllReady();
    }

    /**
     * The listener is bound to the adInfo held when it is created, and it matches finished URLs
     * against that ad.
     */
    public final void downloadResource(String url, boolean isCacheMsaImage) {
        // One listener serves every asset of the current ad and is registered only once. It stays
        // registered until all assets are ready, one of them fails or loadAd is called again.
        if (downloadListener == null) {
            downloadListener = new ResourceDownloadListener(adInfo);
            downloadManager.addCallback(downloadListener);
        }
        // prefetch only starts the download; the result comes back through the registered
        // callback.
        downloadManager.prefetch(url, isCacheMsaImage);
    }

    /**
     * Can run both on the preparing thread and from the download callback. Only the
     * check-and-clear is under the instance lock. Frame extraction, the success post and the
     * callback removal run outside it.
     */
    public final void notifyIfAllReady() {
        synchronized (this) {
            if (!imageReady || !videoReady || !iconReady) {
                return;
            }
            // prepareAd and the download thread can both find every flag set; clearing them
            // keeps the second of them from reporting the load again.
            imageReady = false;
            videoReady = false;
            iconReady = false;
        }
        // The frame is taken before success is posted, so videoFrame is already set when the
        // listener learns the ad is loaded and calls showAd.
        videoFrame = extractVideoFrame();
        notifyLoadSuccess();
        downloadManager.removeCallback(downloadListener);
        downloadListener = null;
    }

    /**
     * Static accessors and forwarders used by the anonymous callbacks and the inner listener. Each
     * one reaches the matching field or method, and the setters return the value they store.
     */
    public static InterstitialAd.InterstitialAdLoadListener getAdLoadListener(InterstitialAdImpl self) {
        return self.adLoadListener;
    }

    public static BaseAdInfo getAdInfo(InterstitialAdImpl self) {
        return self.adInfo;
    }

    public static void dispatchReadyCheck(InterstitialAdImpl self) {
        self.notifyIfAllReady();
    }

    public static boolean setImageReady(InterstitialAdImpl self, boolean ready) {
        self.imageReady = ready;
        return ready;
    }

    public static void dispatchPrepareAd(InterstitialAdImpl self, BaseAdInfo adInfo) {
        self.prepareAd(adInfo);
    }

    public static ResourceRepository getDownloadManager(InterstitialAdImpl self) {
        return self.downloadManager;
    }

    public static ResourceDownloadListener setDownloadListener(InterstitialAdImpl self, ResourceDownloadListener listener) {
        self.downloadListener = listener;
        return listener;
    }

    public static boolean setVideoReady(InterstitialAdImpl self, boolean ready) {
        self.videoReady = ready;
        return ready;
    }

    public static void dispatchLoadFailed(InterstitialAdImpl self, AdError2 error) {
        self.notifyLoadFailed(error);
    }

    public static boolean setIconReady(InterstitialAdImpl self, boolean ready) {
        self.iconReady = ready;
        return ready;
    }

    public static void dispatchTypedAd(InterstitialAdImpl self, BaseAdInfo adInfo) {
        self.prepareTypedAd(adInfo);
    }

    public static void dispatchAdInfoList(InterstitialAdImpl self, List infos) {
        self.handleAdInfoList(infos);
    }

    public static void dispatchPostLoadFailed(InterstitialAdImpl self, AdError2 error) {
        self.notifyLoadFailedOnUi(error);
    }

    public static void dispatchDspWeight(InterstitialAdImpl self, BaseAdInfo adInfo) {
        self.callBackDspWeight(adInfo);
    }

    public static void dispatchRequestSuccess(InterstitialAdImpl self) {
        self.notifyRequestSuccess();
    }

    /**
     * Download callback tied to one ad. A finished URL is compared against the image, video and
     * icon URLs in that order, and the first match sets that asset's local path and flag.
     */
    public class ResourceDownloadListener implements ResourceRepository.ResourceCallback {
        public BaseAdInfo adInfo;
        public final InterstitialAdImpl outer = InterstitialAdImpl.this;

        public ResourceDownloadListener(BaseAdInfo adInfo2) {
            adInfo = adInfo2;
        }

        @Override
        public void onSuccess(String resourceUrl) {
            Logger2.info("InterstitialAdImpl", "Resource download successful: ", resourceUrl);
            if (adInfo != null) {
                if (TextUtils.equals(resourceUrl, adInfo.getAssetImageUrl())) {
                    InterstitialAdImpl.setImageReady(outer, true);
                    adInfo.setImgLocalPath(getDownloadManager(outer).getResource(resourceUrl, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(resourceUrl, adInfo.getVideoUrl())) {
                    InterstitialAdImpl.setVideoReady(outer, true);
                    getAdInfo(outer).setVideoLocalPath(getDownloadManager(outer).getResource(resourceUrl, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(resourceUrl, getAdInfo(outer).getIconUrl())) {
                    InterstitialAdImpl.setIconReady(outer, true);
                    getAdInfo(outer).setIconLocalPath(getDownloadManager(outer).getResource(resourceUrl, adInfo.isUseMsaDiskLruCache()));
                }
            }
            // The ready check also runs for URLs that match no asset. The flags are unchanged in
            // that case, so it completes the load only if everything was already ready.
            dispatchReadyCheck(outer);
        }

        @Override
        public void onFailure(String resourceUrl) {
            Logger2.warn("InterstitialAdImpl", "Resource download failed: " + resourceUrl);
            // A failed image, video or icon download aborts the load.
            if (adInfo != null && (TextUtils.equals(resourceUrl, adInfo.getAssetImageUrl())
                    || TextUtils.equals(resourceUrl, adInfo.getVideoUrl()) || TextUtils.equals(resourceUrl, adInfo.getIconUrl()))) {
                // The listener unregisters itself and clears the outer reference, so the next
                // downloadResource call registers a new one. Failures for other URLs are only
                // logged.
                dispatchPostLoadFailed(outer, new AdError2(MimoAdError.ERROR_3000));
                getDownloadManager(outer).removeCallback(this);
                setDownloadListener(outer, null);
            }
        }
    }

    /**
     * Returns a frame only for the two GH template types, or when
     * TemplateUtils.isInterstitialTemplate accepts the ad, and only when the cached video file is
     * valid; otherwise it returns null.
     */
    public final Bitmap extractVideoFrame() {
        long millis;
        Bitmap frame;
        if (templateType != InterstitialTemplateType.TEMPLATE_GH && templateType != InterstitialTemplateType.TEMPLATE_DEFAULT_GH && !TemplateUtils.isInterstitialTemplate(adInfo)) {
            return null;
        }
        String videoPath = adInfo.getVideoLocalPath();
        if (!FileUtils.isFileValid(videoPath)) {
            return null;
        }
        String tag = "";
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // GH templates take the sync frame closest to the start and pass it through
            // BitmapUtils.toSafeBitmap.
            if (templateType == InterstitialTemplateType.TEMPLATE_GH || templateType == InterstitialTemplateType.TEMPLATE_DEFAULT_GH) {
                frame = BitmapUtils.toSafeBitmap(retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
                tag = "retriever video first frame";
            } else {
                try {
                    // Missing or unparsable duration metadata gives 0, which yields the first
                    // frame instead of the last.
                    millis = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    millis = 0;
                }
                // The duration is in milliseconds, while getFrameAtTime takes microseconds, hence
                // the factor of 1000. For example, a 15000 ms video asks for the sync frame
                // closest to 15,000,000 µs.
                frame = retriever.getFrameAtTime(millis * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                tag = "retriever video last frame";
            }
            // A failure while releasing the retriever still returns the frame already taken. Any
            // earlier exception, such as an unreadable file, returns null.
            try {
                Logger2.info("InterstitialAdImpl", tag);
                retriever.release();
                return frame;
            } catch (Exception e2) {
                return frame;
            }
        } catch (Exception e3) {
            return null;
        }
    }
}
