/*
 * Loads one banner ad for a slot, shows it through one of two renderers, and refreshes it on a
 * timer while the host activity is resumed. loadAd asks AdInvoker2 for an ad, handleAdResponse
 * takes the first result on a worker thread, and loadImageResource waits for its image in the
 * ResourceRepository. Only then does onAdLoaded store the ad as currentAdInfo and report success
 * on the UI thread. showAd must come after that success, since it renders currentAdInfo. The first
 * onAdShow arms RefreshTask, which requests replacement ads through updateLoadAd and pushes them
 * into the same renderer via updateAdView, while activity lifecycle callbacks pause, resume and
 * finally destroy this cycle.
 */
package ads.banner.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.ad.layout.AdViewLayouts;
import app.ad.layout.AppContext;
import app.ad.layout.Logger2;
import app.ad.layout.ThreadPools;
import app.ad.layout.ThreadUtils;
import app.ad.layout.ViewUtils;

import app.ad.request.AdInvoker2;
import app.ad.track.BaseAdTracker;
import app.resource.cache.ResourceDownloaderFactory;
import app.resource.cache.ResourceRepository;

import app.ad.AdRequestListener;
import app.ad.fetch.model.AdRequest;
import app.ad.layout.error.AdError2;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

/**
 * Banner广告实现
 * 
 */
public class BannerAdImpl {

    private static final String TAG = "BannerAdImpl";

    /**
     * Both renderers are created up front; the template type of currentAdInfo decides which one
     * draws the ad and which one later receives refreshed ads.
     */
    public NativeBannerRenderer nativeRenderer;
    public TemplateBannerRenderer templateRenderer;

    /**
     * Receives load success and failure, both delivered on the UI thread; it is kept after loadAd
     * so syncDspWeight can inspect its class.
     */
    public BannerAd.BannerLoadListener loadListener;
    /**
     * 当前广告数据
     */
    public BaseAdInfo currentAdInfo;
    /**
     * 广告刷新后的广告数据
     */
    public BaseAdInfo updatedAdInfo;

    public Activity activity;
    public ViewGroup container;

    public InteractionForwarder interactionForwarder;

    /**
     * True until the first onAdShow, which seeds refreshCount and refreshInterval from the ad;
     * later shows only take a new interval from updatedAdInfo.
     */
    public boolean firstShow = true;
    /**
     * Milliseconds between refresh attempts, passed unchanged as the postDelayed delay.
     */
    public long refreshInterval;
    /**
     * Refreshes remaining; RefreshTask lowers it only when a refresh request is actually sent, and
     * stops rescheduling itself once it reaches zero.
     */
    public int refreshCount;
    public Handler handler;
    public RefreshTask refreshTask;
    public ResourceRepository resourceCache;
    public String slotId;

    /**
     * Guards registerLifecycleCallbacks so that repeated showAd calls register the callbacks only
     * once.
     */
    public boolean lifecycleRegistered = false;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Cleared when the host activity class pauses so a running RefreshTask does not post itself
     * again; set again on resume.
     */
    public boolean activityResumed = true;
    public BaseAdTracker<BaseAdInfo> tracker;

    public ResourceDownloadHandler resourceHandler;

    /**
     * Every collaborator is built from the process-wide AppContext, so loading can start before
     * any activity is known; the handler is the main handler, so RefreshTask and its visibility
     * check run on the UI thread.
     */
    public BannerAdImpl() {
        Context context = AppContext.getContext();
        tracker = new BaseAdTracker<>(context, "mimosdk_adfeedback");
        nativeRenderer = new NativeBannerRenderer(context, tracker);
        templateRenderer = new TemplateBannerRenderer(context, tracker);
        resourceCache = ResourceDownloaderFactory.getInstance();
        handler = AppContext.getMainHandler();
        refreshTask = new RefreshTask();
    }

    public void loadAd(String slotId, BannerAd.BannerLoadListener listener) {
        Logger2.debug(TAG, "load ad");
        loadListener = listener;
        this.slotId = slotId;
        AdRequest request = new AdRequest();
        request.adType = 1;
        request.upId = this.slotId;
        request.offset = String.valueOf(0);
        // Failures go straight to postLoadFailure; successes go to handleAdResponse, which moves
        // the rest of the work to a worker thread.
        request.listener = new AdRequestListener() {
            @Override
            public void onFailure(AdError2 adError2) {
                BannerAdImpl.this.postLoadFailure(adError2);
            }

            @Override
            public void onSuccess(List<BaseAdInfo> adInfos) {
                BannerAdImpl.this.handleAdResponse(adInfos);
            }
        };

        AdInvoker2.getInstance().requestAd(request);
    }

    public void showAd(Activity activity, ViewGroup container, float widthHeightRatio, BannerAd.BannerInteractionListener listener) {
        if (container == null) {
            Logger2.error(TAG, "showAd failed, container can not be null");
        }

        Logger2.debug(TAG, "showAd");

        // The activity is kept for registerLifecycleCallbacks, which matches lifecycle events
        // against its class name.
        this.activity = activity;
        this.container = container;

        // The forwarder wraps the caller's listener so show and render events also drive refresh
        // scheduling and the swap of updatedAdInfo into currentAdInfo.
        interactionForwarder = new InteractionForwarder(listener);
        // currentAdInfo is set only by onAdLoaded or by a successful refresh render, so showAd
        // must follow onBannerAdLoadSuccess; non-banner template types go to the template
        // renderer, the rest to the native renderer.
        if (AdViewLayouts.isNotBannerStyle(currentAdInfo.getTemplateType())) {
            templateRenderer.render(activity, currentAdInfo, this.container, widthHeightRatio, interactionForwarder);

        } else {
            nativeRenderer.render(activity, currentAdInfo, this.container, widthHeightRatio, interactionForwarder);
        }

        // 注册生命周期回调
        registerLifecycleCallbacks();
    }

    /**
     * 添加厂商权重
     */
    public final void syncDspWeight(BaseAdInfo baseAdInfo) {
        if (baseAdInfo.getDspWeight() == null) {
            Logger2.debug(TAG, "callBackDataToMediation:  jsonArray is null");
        } else {
            try {
                // Only listeners whose class name contains the adapter marker receive the weight
                // array, passed by reflection to setDspWeight; any reflection failure is logged
                // and ignored so loading carries on.
                String listenerClass = loadListener.getClass().toString();
                if (listenerClass.contains("MiMoAdBannerNewAdapter")) {
                    Class<?> listener = Class.forName("com.xiaomi.ad.mediation.mimo.MediationBannerAdLoadListener");
                    Method setDspWeight = listener.getMethod("setDspWeight", JSONArray.class);
                    setDspWeight.setAccessible(true);
                    setDspWeight.invoke(loadListener, baseAdInfo.getDspWeight());
                }
            } catch (Exception e) {
                Logger2.debug(TAG, "callBackDataToMediation:", e);
            }
        }
    }

    public final void handleAdResponse(final List<BaseAdInfo> adInfos) {
        // Response handling runs on a worker thread; the success and failure callbacks are posted
        // back to the UI thread (onAdLoaded, postLoadFailure).
        ThreadPools.workingScheduler.submit(new Runnable() {
            @Override
            public void run() {
                Logger2.debug(TAG, "handleAdResponse");

                // Only the first ad is used; a null list, an empty list or a null first entry all
                // fail with ERROR_2001.
                if (adInfos != null && adInfos.size() > 0) {
                    BaseAdInfo baseAdInfo = adInfos.get(0);
                    if (baseAdInfo == null) {
                        final AdError2 adError = new AdError2(MimoAdError.ERROR_2001);
                        postLoadFailure(adError);
                    } else {
                        //DSP权重传递给中台
                        syncDspWeight(baseAdInfo);
                        //广告数据返回完成，开始下载广告资源，广告资源下载完成后才回调广告加载成功
                        loadImageResource(baseAdInfo);
                    }
                } else {
                    AdError2 adError = new AdError2(MimoAdError.ERROR_2001);
                    postLoadFailure(adError);
                }
            }
        });
    }

    public final boolean checkFillRate() {
        // The view checked comes from the same renderer showAd chose, with a visibility threshold
        // of 0.2; RefreshTask refreshes only when this returns true, so a banner that is not
        // visible enough keeps its current ad until a later tick.
        View adView = AdViewLayouts.isNotBannerStyle(currentAdInfo.getTemplateType()) ? templateRenderer.getAdView() : nativeRenderer.getAdView();
        return ViewUtils.isVisibleEnough(adView, 0.2f);
    }

    public final void notifyLoadFailed(AdError2 adError) {
        Logger2.error(TAG, "notifyLoadFailed" + "errorCode=" + adError.getCode() + ",errorMsg=" + adError.getMessage());
        // With no listener, failures are only logged.
        if (null != loadListener) {
            loadListener.onAdLoadFailed(adError.getCode(), adError.getMessage());
        }
    }

    public final void prepareAdResource(final BaseAdInfo adInfo) {
        // Refresh counterpart of loadImageResource: a cache hit updates the view at once,
        // otherwise the update waits for the download callback; a failed download only removes the
        // callback, so the current ad stays on screen and nothing reaches the load listener.
        final String assetImageUrl = adInfo.getAssetImageUrl();

        String localPath = resourceCache.getResource(assetImageUrl, adInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(localPath)) {
            Logger2.debug(TAG, "Resource is cached: ", assetImageUrl);
            adInfo.setImgLocalPath(localPath);
            // 如果资源存在则直接更新广告视图，无需等待资源下载回调
            updateAdView(adInfo);
        } else {
            Logger2.debug(TAG, "Start download resource: ", assetImageUrl);
            // 资源未下载要先下载后再更新广告视图
            new ResourceDownloadHandler(adInfo);
            // The callback removes itself once its url finishes, successfully or not.
            resourceCache.addCallback(new ResourceRepository.ResourceCallback() {
                @Override
                public void onFailure(String url) {
                    Logger2.debug(TAG, "handleUpdateResource onResourceDownloadFailed ", url);
                    // The url check leaves this callback registered when it is told about other
                    // downloads.
                    if (TextUtils.equals(assetImageUrl, url)) {
                        resourceCache.removeCallback(this);
                    }
                }

                @Override
                public void onSuccess(String url) {
                    // 仅处理当前启动的资源下载
                    if (TextUtils.equals(assetImageUrl, url)) {
                        resourceCache.removeCallback(this);
                        // The local path is read back from the cache with the same cache choice
                        // used for the prefetch.
                        String localPath = resourceCache.getResource(url, adInfo.isUseMsaDiskLruCache());
                        adInfo.setImgLocalPath(localPath);

                        updateAdView(adInfo);
                    }
                }
            });

            // 启动预加载
            resourceCache.prefetch(assetImageUrl, adInfo.isUseMsaDiskLruCache());
        }
    }

    public final void loadImageResource(final BaseAdInfo adInfo) {
        final String assetImageUrl = adInfo.getAssetImageUrl();
        // Success is reported only once the image has a local path: a cache hit calls onAdLoaded
        // at once, otherwise ResourceDownloadHandler waits for this url and then calls onAdLoaded,
        // or reports ERROR_3000 on failure.
        String localPath = resourceCache.getResource(assetImageUrl, adInfo.isUseMsaDiskLruCache());
        if (!TextUtils.isEmpty(localPath)) {
            Logger2.debug(TAG, "Resource is cached: ", assetImageUrl);
            adInfo.setImgLocalPath(localPath);
            onAdLoaded(adInfo);
        } else {
            Logger2.debug(TAG, "Start download resource: ", assetImageUrl);
            ResourceDownloadHandler downloadHandler = new ResourceDownloadHandler(adInfo);
            // The handler is registered before the prefetch starts, so it is in place before any
            // result for this url can be reported.
            resourceCache.addCallback(downloadHandler);

            // 启动预加载
            resourceCache.prefetch(assetImageUrl, adInfo.isUseMsaDiskLruCache());
        }
    }

    public final void updateAdView(BaseAdInfo adInfo) {
        Logger2.debug(TAG, "updateAdView");

        // 保存更新后的广告数据
        updatedAdInfo = adInfo;

        // The renderer is chosen from currentAdInfo, not from the new ad, so a refresh is drawn by
        // the renderer already on screen; currentAdInfo itself is replaced only in
        // onRenderSuccess.
        if (AdViewLayouts.isNotBannerStyle(currentAdInfo.getTemplateType())) {
            templateRenderer.update(adInfo);

        } else {
            nativeRenderer.update(adInfo);
        }
    }

    public final void postLoadFailure(final AdError2 result) {
        // Failures can arise on request or worker threads; posting keeps every listener call on
        // the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(result);
            }
        });
    }

    public final void onAdLoaded(BaseAdInfo adInfo) {
        // currentAdInfo is written on the calling thread before the success callback is posted, so
        // a showAd made from onBannerAdLoadSuccess already sees it.
        currentAdInfo = adInfo;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadListener.onBannerAdLoadSuccess();
            }
        });
    }

    /**
     * 广告刷新任务，如果广告满足刷新条件，则发起广告刷新请求，该任务通过Activity生命周期控制
     */
    public class RefreshTask implements Runnable {

        @Override
        public void run() {
            try {
                handler.removeCallbacks(this); // 从队列中删除重复嵌入的当前任务
                if (refreshCount <= 0 || refreshInterval <= 0) {
                    // 没有刷新的必要
                    return;
                }

                // Example: with refreshCount 3 and refreshInterval 30000, each tick 30 s apart
                // that finds the view visible enough sends one request and lowers the count; after
                // three such ticks the next run returns before reposting, which ends the cycle.
                // Ticks that fail the check use up no count.
                if (checkFillRate()) {
                    Logger2.debug(TAG, "need updateLoadAd");
                    updateLoadAd();
                    refreshCount--;
                } else {
                    Logger2.debug(TAG, "not need updateLoadAd");
                }

                // The task posts itself again for the next interval; onAdShow of a refreshed ad
                // posts it too, and the removal at the top keeps a single copy.
                if (activityResumed) {
                    handler.removeCallbacks(refreshTask);
                    handler.postDelayed(refreshTask, refreshInterval);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 重新请求和加载一次广告，用于定时刷新
     */
    public final void updateLoadAd() {
        Logger2.debug(TAG, "updateLoadAd");
        AdRequest request = new AdRequest();
        request.adType = 1;
        // Uses the slot saved by loadAd, so loadAd must have run first; request failures are only
        // logged and the current ad stays.
        request.upId = slotId;
        request.listener = new AdRequestListener() {

            @Override
            public void onFailure(AdError2 adError2) {
                Logger2.debug(TAG, "updateLoadAd error ", adError2.getCode(), " code ", adError2.getCode());
            }

            @Override
            public void onSuccess(final List<BaseAdInfo> adInfos) {
                ThreadPools.workingScheduler.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (adInfos == null || adInfos.size() == 0) {
                            Logger2.debug(TAG, "updateLoadAd no ad ");
                        } else {
                            // Only the first ad is taken; its image goes through
                            // prepareAdResource, which ends in updateAdView rather than a load
                            // callback.
                            BaseAdInfo adInfo = adInfos.get(0);
                            prepareAdResource(adInfo);
                        }
                    }
                });
            }
        };

        AdInvoker2.getInstance().requestAd(request);
    }

    public class InteractionForwarder implements BannerAd.BannerInteractionListener {

        public BannerAd.BannerInteractionListener delegate;

        public InteractionForwarder(BannerAd.BannerInteractionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onAdShow() {
            Logger2.debug(TAG, "onAdShow");

            if (delegate != null) {
                delegate.onAdShow();
            }

            // firstShow is per instance, so refreshCount is seeded only once; later shows never
            // restore refreshes already used.
            if (firstShow) {
                // 首次展示设置刷新次数和刷新的间隔
                firstShow = false;
                if (currentAdInfo != null) {
                    refreshCount = currentAdInfo.getCirculationMaxTime();
                    refreshInterval = currentAdInfo.getRefreshInterval();
                }
            } else {
                // 再次展示时使用更新后广告的刷新间隔
                if (updatedAdInfo != null) {
                    refreshInterval = updatedAdInfo.getRefreshInterval();
                }
            }

            // 处理刷新
            scheduleRefresh();
        }

        @Override
        public void onAdDismiss() {
            Logger2.debug(TAG, "onAdDismiss");
            if (delegate != null) {
                delegate.onAdDismiss();
            }
        }

        @Override
        public void onAdClick() {
            Logger2.debug(TAG, "onAdClick");

            if (delegate != null) {
                delegate.onAdClick();
            }
        }

        @Override
        public void onRenderFail(int code, String msg) {
            Logger2.error(TAG, "onRenderFail code=" + code + ",errorMsg=" + msg);
            if (delegate != null) {
                delegate.onRenderFail(code, msg);
            }
        }

        @Override
        public void onRenderSuccess() {
            Logger2.debug(TAG, "onRenderSuccess");
            // 广告渲染成功，使用更新的广告信息替换当前广告信息
            if (updatedAdInfo != null) {
                // After a refresh renders, the new ad becomes currentAdInfo, so checkFillRate,
                // scheduleRefresh and later renderer choices use it.
                currentAdInfo = updatedAdInfo;
            }

            if (delegate != null) {
                delegate.onRenderSuccess();
            }
        }
    }

    /** 处理广告资源下载回调 */
    public class ResourceDownloadHandler implements ResourceRepository.ResourceCallback {
        public BaseAdInfo adInfo;

        public ResourceDownloadHandler(BaseAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        @Override
        public void onSuccess(String url) {
            Logger2.debug(TAG, "Resource download successful: ", url);

            // The url check skips completions of other downloads in the shared repository; a match
            // completes the load once and unregisters the handler.
            if (adInfo == null) {
                return;
            }

            if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                String localPath = resourceCache.getResource(url, adInfo.isUseMsaDiskLruCache());
                adInfo.setImgLocalPath(localPath);
                BannerAdImpl.this.onAdLoaded(adInfo);

                // 删除没用的资源下载回调
                resourceCache.removeCallback(ResourceDownloadHandler.this);
                resourceHandler = null;
            }
        }

        @Override
        public void onFailure(String url) {
            Logger2.error(TAG, "Resource download failed: " + url);

            if (adInfo == null) {
                return;
            }

            if (TextUtils.equals(url, adInfo.getAssetImageUrl())) {
                // 下载失败，通知广告加载错误
                postLoadFailure(new AdError2(MimoAdError.ERROR_3000));

                // 删除没用的资源下载回调
                resourceCache.removeCallback(ResourceDownloadHandler.this);
                resourceHandler = null;
            }
        }
    }

    public final void scheduleRefresh() {
        // 广告准备刷新的条件是1.当前广告不为空，2.广告的刷新次数>0，3.刷新的间隔>0
        if (currentAdInfo != null && refreshCount > 0 && refreshInterval > 0) {
            // onAdShow and activity resume both call this; if two copies end up pending, the first
            // to run removes the other at its start.
            handler.postDelayed(refreshTask, refreshInterval);
        }
    }

    public final void registerLifecycleCallbacks() {
        if (lifecycleRegistered) {
            // 仅允许注册一次
            return;
        }

        lifecycleRegistered = true;

        Application application = AppContext.getApplication();
        if (application == null) {
            Logger2.error(TAG, "registerActivityLifecycleCallbacks application == null");
        } else {
            // Matching is by canonical class name, so events from any activity instance of the
            // same class pause, resume or destroy this banner.
            final String activityName = activity.getClass().getCanonicalName();
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                            Logger2.debug(TAG, activityName + "onActivityResumed");
                            activityResumed = true;
                            scheduleRefresh();
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                            Logger2.debug(TAG, activityName + "onActivityPaused");
                            activityResumed = false;
                            // Pending refreshes are dropped while paused; onActivityResumed
                            // reschedules a full interval through scheduleRefresh.
                            handler.removeCallbacks(refreshTask);
                        }
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                            // Destroying the host activity tears down both renderers, the
                            // lifecycle callbacks and any pending refresh.
                            destroy();
                        }
                    }
                };
            }

            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void unregisterLifecycleCallbacks() {
        Application application = AppContext.getApplication();
        if (application == null) {
            Logger2.error(TAG, "unRegisterActivityLifecycleCallbacks application == null");
        } else if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public void destroy() {
        // Reached directly or through onActivityDestroyed; both renderers are destroyed whichever
        // one showed the ad.
        nativeRenderer.destroy();
        templateRenderer.destroy();

        unregisterLifecycleCallbacks();

        handler.removeCallbacks(refreshTask);
    }
}
