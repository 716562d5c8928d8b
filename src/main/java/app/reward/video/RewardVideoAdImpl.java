/*
 * Loads one reward video ad for a slot, caches its image, icon, app screenshots and video, and
 * only then reports the load as successful; showAd later opens a full-screen activity for it.
 * loadAd sends the request, and the first ad returned is handled on a worker thread. That thread
 * reports request success, passes the ad's DSP weight to a mediation listener, looks up each
 * resource in the shared ResourceRepository and prefetches the missing ones. The four readiness
 * flags and the screenshot maps are shared between cacheResources and the download callback, and
 * whichever of them finds everything ready posts success on the UI thread. showAd needs a finished
 * load, because it reads adInfo.
 */
package app.reward.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.feedback.AdFeedbackReporter;
import app.ad.AdRequestListener;
import app.ad.fetch.model.AdRequest;
import app.ad.request.AdInvoker2;
import app.resource.cache.ResourceDownloaderFactory;
import app.resource.cache.ResourceRepository;
import app.ad.layout.AdViewLayouts;
import app.ad.layout.Logger2;
import app.ad.layout.ThreadPools;
import app.ad.layout.ThreadUtils;
import app.ad.layout.error.AdError2;
import app.ad.layout.file.FileUtils;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;
import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivityNew;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RewardVideoAdImpl {

    private static final String TAG = "RewardVideoAdImpl";
    /**
     * Rebuilt on every showAd call from the ad's template style, so it always points at the
     * activity matching the current ad.
     */
    private Intent launchIntent;
    /**
     * Null until the first ad reaches cacheResources. showAd and both download callbacks do
     * nothing useful while it is null.
     */
    private BaseAdInfo adInfo;
    private RewardVideoAd.RewardVideoLoadListener loadListener;
    private ResourceRepository resourceManager;
    /**
     * The single callback this instance has registered with the shared repository, or null when
     * none is registered.
     */
    private ResourceListener resourceListener;
    /**
     * Derived from the ad in handleAdList. It decides whether the icon and the screenshots must be
     * downloaded.
     */
    private RewardTemplateType templateType;

    /**
     * Each flag is true when its resource is cached, absent or not needed for this template, or
     * has finished downloading. A download failure sets it back to false, and takeAllReady clears
     * the first three once it reports.
     */
    private boolean imageReady = false;
    private boolean videoReady = false;
    private boolean iconReady = false;
    private boolean screenshotsReady = false;

    /**
     * app 截图下载标志
     * key：下载地址
     * value：下载完成标志
     */
    private final Map<String, Boolean> screenshotFlags = new HashMap<>();

    /**
     * app 截图下载状态
     * key：下载地址
     * value：下载状态
     */
    private final Map<String, Boolean> screenshotStatus = new HashMap<>();

    /**
     * app 截图本地缓存地址
     * key：下载地址
     * value：本地缓存地址
     */
    private final Map<String, String> localScreenshotPaths = new HashMap<>();

    /**
     * Uses the shared repository instance, so cached files and download callbacks are common to
     * every ad object. No download listener is registered until a resource is missing.
     */
    public RewardVideoAdImpl() {
        this.resourceManager = ResourceDownloaderFactory.getInstance();
    }

    /**
     * 加载广告
     */
    public void loadAd(String slotId, final RewardVideoAd.RewardVideoLoadListener loadListener) {
        // Replaces any earlier listener, so callbacks still pending from a previous load are
        // reported to this one.
        this.loadListener = loadListener;
        // Readiness flags are reset so results from a previous load cannot report this load as
        // ready.
        imageReady = false;
        videoReady = false;
        iconReady  = false;
        screenshotsReady = false;
        AdRequest request = new AdRequest();
        request.adType = 1;
        request.upId = slotId;
        request.offset = String.valueOf(0);
        request.listener = new AdRequestListener() {
            @Override
            public void onSuccess(List<BaseAdInfo> adList) {
                handleAdList(adList);
            }

            @Override
            public void onFailure(AdError2 error) {
                notifyLoadFailed(error);
            }
        };
        // The request completes asynchronously. Success goes to handleAdList and failure goes
        // straight to notifyLoadFailed on whatever thread the invoker calls back on.
        AdInvoker2.getInstance().requestAd(request);
    }

    /**
     * Moves the work to workingScheduler so the cache lookups and the frame extraction below stay
     * off the caller's thread. A null or empty list, or a null first ad, fails with ERROR_2001,
     * reported from that worker thread.
     */
    private void handleAdList(final List<BaseAdInfo> adList) {
        ThreadPools.workingScheduler.submit(new Runnable() {

            @Override
            public void run() {

                if (adList == null || adList.size() <= 0){
                    notifyLoadFailed(new AdError2(MimoAdError.ERROR_2001));
                    return;
                }
                // Only the first ad is used; any further ads in the list are ignored.
                final BaseAdInfo ad = adList.get(0);
                if (ad == null) {
                    notifyLoadFailed(new AdError2(MimoAdError.ERROR_2001));
                    return;
                }

                if (loadListener != null) {
                    Logger2.debug(TAG, "onAdRequestSuccess");
                    // Request success is reported before any resource is cached, so a listener
                    // later receives a separate load success or failure.
                    loadListener.onAdRequestSuccess();
                }

                templateType = RewardTemplateType.typeOf(ad);
                // Registers the ad by id with the feedback reporter. showAd registers it again
                // with the launch activity set.
                AdFeedbackReporter.putAdInfo(ad.getId(), ad);

                callBackDataToMediation(ad);


                cacheResources(ad);
            }

        });
    }

    // 通过反射把dspWeight回传给聚合适配器的加载监听
    private void callBackDataToMediation(BaseAdInfo baseAdInfo) {
        // Ads without a DSP weight skip the reflection entirely.
        if (baseAdInfo.getDspWeight() == null) {
            Logger2.debug(TAG, "callBackDataToMediation:  jsonArray is null");
            return;
        }
        try {
            // The listener is matched by a substring of its class string. A null loadListener
            // throws here, and that is caught below like the reflection errors, so loading always
            // continues.
            String tag = loadListener.getClass().toString();
            if (tag.contains("MiMoAdRewardVideoAdapter")){
                Method method = Class.forName("com.xiaomi.ad.mediation.mimo.MediationRewardVideoLoadListener")
                        .getMethod("setDspWeight", JSONArray.class);
                method.setAccessible(true);
                method.invoke(loadListener, baseAdInfo.getDspWeight());
            }
        }catch (Exception e){
            Logger2.debug(TAG, "callBackDataToMediation:", e);
        }
    }

    /**
     * Every resource ends this method either marked ready or left pending with a prefetch. The
     * pending ones are completed later by ResourceListener.
     */
    private void cacheResources(BaseAdInfo adInfo) {
        this.adInfo = adInfo;

        // 缓存资源图片
        String assetImgUrl = adInfo.getAssetImageUrl();
        // An ad with no asset image URL counts as having its image ready.
        if (!TextUtils.isEmpty(assetImgUrl)) {
            String localImgPath = resourceManager.getResource(assetImgUrl, adInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(localImgPath)) {
                Logger2.debug(TAG, "Start download resource: ", assetImgUrl);
                downloadResource(assetImgUrl, adInfo.isUseMsaDiskLruCache());
            } else {
                Logger2.debug(TAG, "Resource is cached: ", assetImgUrl);
                adInfo.setImgLocalPath(localImgPath);
                imageReady = true;
            }
        } else {
            imageReady = true;
        }

        //缓存应用图标资源
        if (!AdViewLayouts.isNotIncentiveVideoStyle(this.adInfo.getTemplateType()) || templateType.isNeedDownloadAppIconResource()) {
            String iconUrl = adInfo.getIconUrl();
            if(!TextUtils.isEmpty(iconUrl)) {
                String localIconPath = resourceManager.getResource(iconUrl, adInfo.isUseMsaDiskLruCache());
                if (TextUtils.isEmpty(localIconPath)) {
                    Logger2.debug(TAG, "Start download resource: ", iconUrl);
                    downloadResource(iconUrl, adInfo.isUseMsaDiskLruCache());
                } else {
                    Logger2.debug(TAG, "Resource is cached: ", iconUrl);
                    adInfo.setIconLocalPath(localIconPath);
                    iconReady = true;
                }
            } else {
                iconReady = true;
            }
        } else {
            iconReady = true;
        }

        // 缓存 app 截图
        if (AdViewLayouts.isNotIncentiveVideoStyle(this.adInfo.getTemplateType())
                && (templateType == RewardTemplateType.TEMPLATE_6
                || templateType == RewardTemplateType.TEMPLATE_6_HORIZONTAL)) {
            screenshotStatus.clear();
            screenshotFlags.clear();
            localScreenshotPaths.clear();
            List<String> screenshotUrls = adInfo.getAppScreenshotUrls();
            // A cached screenshot goes straight into the path map and gets no flag. An uncached
            // one gets false flag and status entries before its prefetch starts, so a callback
            // always finds its key.
            for (String screenshotUrl : screenshotUrls) {
                if (!TextUtils.isEmpty(screenshotUrl)) {
                    String localImgPath = resourceManager.getResource(screenshotUrl, adInfo.isUseMsaDiskLruCache());
                    if (!TextUtils.isEmpty(localImgPath)) {
                        Logger2.debug(TAG, "Resource is cached: ", localImgPath);
                        localScreenshotPaths.put(screenshotUrl, localImgPath);
                    } else {
                        screenshotStatus.put(screenshotUrl, false);
                        screenshotFlags.put(screenshotUrl, false);

                        Logger2.debug(TAG, "Start download resource: ", screenshotUrl);
                        downloadResource(screenshotUrl, adInfo.isUseMsaDiskLruCache());
                    }
                }
            }
            // Flags exist only for the downloads still pending. For example, with 3 URLs of which
            // 2 are cached, the map is {u3:false} and readiness waits for the callback; with all 3
            // cached, the map is empty and readiness holds at once.
            if (allScreenshotFlagsSet()) {
                adInfo.setAppScreenshotsLocalPath(localScreenshotPaths);
                screenshotsReady = true;
            }
        } else {
            screenshotsReady = true;
        }

        // 缓存视频资源
        if (adInfo.isVideoAd()) {
            String videoUrl = adInfo.getVideoUrl();
            String localVideoPath = resourceManager.getResource(videoUrl, adInfo.isUseMsaDiskLruCache());
            if (TextUtils.isEmpty(localVideoPath)) {
                Logger2.debug(TAG, "Start download resource: ", videoUrl);
                downloadResource(videoUrl, adInfo.isUseMsaDiskLruCache());
            } else {
                Logger2.debug(TAG, "Resource is cached: ", videoUrl);
                adInfo.setVideoLocalPath(localVideoPath);
                videoReady = true;
            }
        } else {
            videoReady = true;
        }

        // This covers the case where everything was already cached, so no callback will arrive.
        // takeAllReady ensures that a callback finishing at the same moment cannot report the load
        // a second time.
        if (takeAllReady()) {
            Bitmap videoBitmap = extractLastVideoFrame(); //在线程里则不卡顿
            // Stores the last frame by ad id. The bitmap is null when extraction fails.
            RewardVideoCache.getInstance().addBitmap(adInfo.getId(), videoBitmap);
            postLoadSuccess();
        }
    }

    private void downloadResource(String url, boolean isMsaCache) {
        // One listener is registered per instance and reused for every pending download. It is
        // created again only after the load's success or failure removes it.
        if (resourceListener == null) {
            resourceListener = new ResourceListener();
            resourceManager.addCallback(resourceListener);
        }
        // The result arrives later through ResourceCallback, keyed only by URL.
        resourceManager.prefetch(url, isMsaCache);
    }

    /**
     * Listener callbacks for a finished load are delivered on the UI thread, whichever thread
     * completed the resources.
     */
    private void postLoadSuccess() {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                notifyLoadSuccess();
            }

        });
    }

    private void postLoadFailed(final AdError2 adError) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                notifyLoadFailed(adError);
            }

        });
    }

    private void notifyLoadSuccess() {
        Logger2.debug(TAG, "notifyLoadSuccess");
        if (loadListener != null) {
            loadListener.onAdLoadSuccess();
        }
    }

    /**
     * Called directly from the request and worker paths, but through postLoadFailed from resource
     * failures, so the thread it runs on depends on the caller.
     */
    private void notifyLoadFailed(AdError2 adError) {
        Logger2.error(TAG, "notifyLoadFailed error.code=" + adError.getErrorCode() + ",error.msg=" + adError.getErrorMessage());
        if (loadListener != null) {
            loadListener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
        }
    }

    /**
     * Returns true when the map is empty or no entry is false; a null value counts as finished.
     * For example, {a:true, b:false} gives false.
     */
    private boolean allScreenshotFlagsSet() {
        if (!screenshotFlags.isEmpty()) {
            for (Map.Entry<String, Boolean> entry : screenshotFlags.entrySet()) {
                Boolean temp = entry.getValue();
                if (temp != null && !temp) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true when at least one download succeeded, and also when the map is empty. For
     * example, {a:false, b:false} gives false, which ends the load as failed once every screenshot
     * has finished.
     */
    private boolean anyScreenshotStatusSet() {
        if (!screenshotStatus.isEmpty()) {
            for (Map.Entry<String, Boolean> entry : screenshotStatus.entrySet()) {
                Boolean temp = entry.getValue();
                if (temp != null && temp) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Does nothing but log when no ad has been loaded or the activity is null. Any exception while
     * launching is logged instead of thrown.
     */
    public void showAd(Activity activity, RewardVideoAd.RewardVideoInteractionListener l) {
        try {
            if (adInfo == null || activity == null) {
                Logger2.error(TAG, "adinfo is null = " + (adInfo == null) + ", activity is null = " + (activity == null));
                return;
            }
            Logger2.debug(TAG, "showAd()");
            adInfo.setLaunchActivity(activity);
            AdFeedbackReporter.putAdInfo(adInfo.getId(), adInfo);
            prepareLaunchIntent(activity);
            // The interaction listener is stored in RewardVideoCache under the ad id, where the
            // launched activity can find it by the "id" extra.
            if (RewardVideoCache.getInstance().getListener(adInfo.getId()) != l) {
                RewardVideoCache.getInstance().putListener(adInfo.getId(), l);
            }
            activity.startActivity(launchIntent);
        } catch (Exception ex) {
            Logger2.error(TAG, "showAd:", ex);
        }
    }

    /**
     * Only drops the stored interaction listener. Pending downloads and load callbacks are left
     * untouched.
     */
    public void cancelAd() {
        if (adInfo != null) {
            RewardVideoCache.getInstance().removeListener(adInfo.getId());
        }
    }

    /**
     * Returns null when the video has no local file or when any step throws. The one-element array
     * only holds the result.
     */
    private Bitmap extractLastVideoFrame() {
        final Bitmap[] bitmap = {null};
        if (FileUtils.isFileExists(adInfo.getVideoLocalPath())) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(adInfo.getVideoLocalPath());
                // The duration is in milliseconds. If it is missing or unparsable, the time stays
                // 0, which selects the first sync frame.
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long timeInMills = 0L;
                try {
                    timeInMills = Long.parseLong(time);
                } catch (Exception ex) {
                    //already set default values
                }
                // getFrameAtTime takes microseconds: a 15000 ms video asks for 15,000,000 µs, and
                // CLOSEST_SYNC returns the nearest key frame.
                bitmap[0] = retriever.getFrameAtTime(timeInMills * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC); //  retriever 取帧
                Logger2.debug(TAG, "retriever video last frame");
                retriever.release();  //释放资源
            } catch (Exception e) {
            }
        }
        return bitmap[0];
    }

    private void prepareLaunchIntent(Activity activity) {
        // Uses the same style test as cacheResources, so the activity matches the resources that
        // were cached.
        if (AdViewLayouts.isNotIncentiveVideoStyle(adInfo.getTemplateType())) {
            launchIntent = new Intent(activity, RewardVideoAdActivityNew.class);
        } else {
            launchIntent = new Intent(activity, RewardVideoAdActivity.class);
        }
        launchIntent.putExtra("id", adInfo.getId());
    }


    /**
     * Receives results for every URL the shared repository downloads. URLs that belong to none of
     * this ad's resources change no flags.
     */
    private class ResourceListener implements ResourceRepository.ResourceCallback {

        @Override
        public void onSuccess(String url) {
            Logger2.debug(TAG, "Resource download successful: ", url);
            if (adInfo != null){
                // URLs are matched in order: image, icon, video, then screenshots. Only the first
                // match is updated.
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) { // 资源图片
                    imageReady = true;
                    adInfo.setImgLocalPath(resourceManager.getResource(url, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) { //icon
                    iconReady = true;
                    adInfo.setIconLocalPath(resourceManager.getResource(url, adInfo.isUseMsaDiskLruCache()));
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) { // 资源视频
                    videoReady = true;
                    adInfo.setVideoLocalPath(resourceManager.getResource(url, adInfo.isUseMsaDiskLruCache()));
                } else if (screenshotFlags.containsKey(url)) {
                    screenshotFlags.put(url, true);
                    screenshotStatus.put(url, true);
                    String localImgPath = resourceManager.getResource(url, adInfo.isUseMsaDiskLruCache());
                    localScreenshotPaths.put(url, localImgPath);
                    if (allScreenshotFlagsSet()) {
                        screenshotsReady = true;
                        adInfo.setAppScreenshotsLocalPath(localScreenshotPaths);
                    }
                }
            }
            // Runs after every success, including unrelated URLs, so it is the only point where a
            // download completes the load.
            dispatchIfReady();
        }

        @Override
        public void onFailure(String url) {
            Logger2.error(TAG, "Resource download failed: " + url);

            //下载失败的资源设置置为false
            if (adInfo != null){
                if (TextUtils.equals(url, adInfo.getAssetImageUrl())) { // 资源图片
                    imageReady = false;
                } else if (TextUtils.equals(url, adInfo.getIconUrl())) { //icon
                    iconReady = false;
                } else if (TextUtils.equals(url, adInfo.getVideoUrl())) { // 资源视频
                    videoReady = false;
                } else if (screenshotFlags.containsKey(url)) {
                    // A failed screenshot still counts as finished, with an unsuccessful status.
                    // When all have finished, they are ready if at least one succeeded; for
                    // example, 2 successes and 1 failure still give ready.
                    screenshotFlags.put(url, true);
                    screenshotStatus.put(url, false);  //下载失败状态设置为false
                    if (allScreenshotFlagsSet()) {
                        screenshotsReady = anyScreenshotStatusSet();
                    }
                    // The failed screenshot is left out of the path map, so the ad gets paths only
                    // for the screenshots that downloaded.
                    if (screenshotsReady) {
                        adInfo.setAppScreenshotsLocalPath(localScreenshotPaths);
                        dispatchIfReady();
                    }
                }
            }

            // Failure is reported and the listener unregistered when the image, video or icon
            // fails, or when every screenshot has finished and none succeeded. Clearing
            // resourceListener makes the next download register a fresh one.
            if (adInfo != null
                    && (TextUtils.equals(url, adInfo.getAssetImageUrl()) || TextUtils.equals(url, adInfo.getVideoUrl())
                    || TextUtils.equals(url, adInfo.getIconUrl()) || (allScreenshotFlagsSet() && !screenshotsReady))) {
                postLoadFailed(new AdError2(MimoAdError.ERROR_3000));
                resourceManager.removeCallback(this);
                resourceListener = null;
            }
        }

    }

    private void dispatchIfReady() {
        // Each resource success, and a screenshot failure that completes the screenshots, ends
        // here, so success is posted once the last pending resource arrives, and the listener
        // then leaves the shared repository.
        if (takeAllReady()) {
            resourceManager.removeCallback(resourceListener);
            resourceListener = null;
            Bitmap videoBitmap = extractLastVideoFrame();
            RewardVideoCache.getInstance().addBitmap(adInfo.getId(), videoBitmap);
            postLoadSuccess();
        }
    }

    /**
     * cacheResources and the download thread can both find every resource ready; the check and the
     * clearing share one lock, so only the first of them reports the load. screenshotsReady stays
     * set, because a screenshot failure that completes the load reads it after the report.
     */
    private synchronized boolean takeAllReady() {
        if (!imageReady || !videoReady || !iconReady || !screenshotsReady) {
            return false;
        }
        imageReady = false;
        videoReady = false;
        iconReady = false;
        return true;
    }

}
