/*
 * Turns a tap on an ad into an action. onAdClick classifies the tapped area, then handleClickAsync
 * drops repeat taps and runs handleClick on a worker executor. handleClick either opens an already
 * installed app, hands the download to the app market, starts an in-process download, or opens the
 * landing page. Per-click state is kept in adInfo, downloadTask and two broadcast receivers, and
 * the nested DownloadCallback and InstallResultReceiver read adInfo to report download and install
 * events through eventTracker. After a matching install the package receiver unregisters both
 * receivers, may open the app, and deletes the downloaded APK; destroy releases whichever
 * receivers are still registered.
 */
package ad.click;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.adsdk.core.impl.internal.deeplink.DeepLinkHandler;
import com.adsdk.core.impl.internal.download.DownloadListener;
import com.adsdk.core.impl.internal.download.DownloadManager;
import com.adsdk.core.impl.internal.download.DownloadTask;
import com.adsdk.core.impl.internal.download.MarketInstallReceiver;
import tordavik.TordaVikManager;
import app.ad.track.BaseAdTracker;
import app.ad.layout.AppContext;
import app.ad.layout.CacheKeys;
import app.ad.layout.Logger2;
import com.adsdk.core.impl.internal.utils.StorageUtils;
import app.ad.layout.ThreadPools;
import app.ad.layout.ThreadUtils;
import app.ad.layout.file.FileUtils;
import app.feedback.AdFeedbackReporter;
import com.adsdk.core.impl.internal.utils.app.DisplayUtils;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

/**
 * Generic over the ad info type so the tracker and both nested callbacks work with the same
 * concrete ad class; one instance handles successive clicks and keeps the last clicked ad in
 * adInfo.
 */
public class ClickActionHandler<T extends BaseAdInfo> {
    /**
     * Market package name, used both as the explicit target of market intents and for the version
     * check in isSupportedVersion.
     */
    public static final String MARKET_PACKAGE = "com.xiaomi.market";
    public Context context;
    public MarketInstallReceiver installReceiver;

    /**
     * Created with a null delegate, so until its listener field is set the callbacks only log and
     * track. This one instance is given to every download task and to the market install receiver.
     */
    public DownloadListener downloadListener = new DownloadCallback(null);

    /**
     * Wall-clock time of the last accepted click; isClickAllowed compares against it and advances
     * it only when a click passes.
     */
    public long lastClickTime;
    public BaseAdTracker<T> eventTracker;
    public DownloadTask downloadTask;
    /**
     * Ad of the most recent handleClick; download, install and APK-deletion code all read this
     * field, so a later click redirects their events to the newer ad.
     */
    public T adInfo;
    public InstallResultReceiver appInstallReceiver;
    public RemoteInstallProxy remoteProxy;

    public ClickActionHandler(Context context, BaseAdTracker<T> eventTracker) {
        // The application context is kept, and both receivers are registered on it, so the handler
        // does not hold a reference to the caller's activity.
        this.context = context.getApplicationContext();
        this.eventTracker = eventTracker;
        // The proxy is built from the global AppContext rather than the context passed in.
        this.remoteProxy = new RemoteInstallProxy(AppContext.getAppContext());
    }

    // 优先通过系统广告服务处理 deeplink，失败再自行打开
    public final boolean handleDeepLink(BaseAdInfo ad) {
        try {
            String deeplink = ad.getDeeplink();
            // The system ad service gets the validation info, package and deep link first. A false
            // result, which includes the service not being installed or not connecting within a
            // second, falls back to DeepLinkHandler. Any throwable is logged and reported as
            // false, which callers treat as not opened.
            boolean result = remoteProxy.handleDeepLinkViaMsa(ad.getValidationInfo(), ad.getPackageName(), deeplink);
            if (!result) {
                result = handleOpenClick(ad.getDeeplink(), ad.getPackageName());
            }
            return result;
        } catch (Throwable e) {
            Logger2.error("CommonActionHandler", "handleDeepLink e:", e);
            return false;
        }
    }

    /**
     * A null area means the tap is outside any classified region and goes straight to the click
     * flow. Otherwise ClickEventType classifies the area for this ad: CLICK_DISABLE drops the tap,
     * and any other type is stored on the ad before dispatch so later steps can read it.
     */
    public void onAdClick(T ad, ClickAreaType areaType) {
        if (ad == null) {
            Logger2.error("CommonActionHandler", "");
            return;
        }
        if (areaType == null) {
            Logger2.debug("CommonActionHandler", "点击了未知区域，默认下载方式");
            handleClickAsync(ad);
            return;
        }
        ClickEventType eventType = ClickEventType.typeOf(areaType, ad);
        switch (eventType) {
            case CLICK_DISABLE:
                Logger2.debug("CommonActionHandler", (ad.isAppDownloadAd() ? "可下载类广告，" : "非下载类广告，") + areaType.getDescribe() + "区域不可点击");
                return;
            case CLICK_AUTO_DOWNLOAD:
                Logger2.debug("CommonActionHandler", "可下载类广告，点击了" + areaType.getDescribe() + "");
                break;
            case CLICK_NO_AUTO_DOWNLOAD:
                Logger2.debug("CommonActionHandler", "可下载类广告，点击了" + areaType.getDescribe() + "");
                break;
            case DEFAULT:
                Logger2.debug("CommonActionHandler", (ad.isAppDownloadAd() ? "可下载类广告，点击了" : "非下载类广告，") + areaType.getDescribe() + "");
                break;
        }
        ad.setClickEventType(eventType);
        handleClickAsync(ad);
    }

    // 判断广告在该区域是否可点击
    public boolean canClick(T ad, ClickAreaType areaType) {
        // Same check as onAdClick but without acting: false for a null ad or a CLICK_DISABLE area,
        // true when the area is null.
        boolean result = true;
        if (ad == null) {
            Logger2.error("CommonActionHandler", "");
            result = false;
        }
        // 具体的区域点击限制
        else if (areaType != null) {
            ClickEventType eventType = ClickEventType.typeOf(areaType, ad);
            if (eventType == ClickEventType.CLICK_DISABLE) {
                Logger2.debug("CommonActionHandler", (ad.isAppDownloadAd() ? "" : "") + areaType.getDescribe() + "区域不可点击");
                result = false;
            }
        }
        return result;
    }

    /**
     * Null in, null out; otherwise delegates to cloneByJson, and onDownloadStarted stamps the
     * returned copy with a start time.
     */
    public final BaseAdInfo cloneAdInfo(BaseAdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }
        return adInfo.cloneByJson();
    }

    /**
     * A click passes only if more than 1000 ms have passed since the last accepted one. Example:
     * last accepted at 10000, a tap at 10800 is refused and leaves 10000 in place, so a tap at
     * 11001 passes and becomes the new reference.
     */
    public final boolean isClickAllowed() {
        long timeStamp = System.currentTimeMillis();
        if (timeStamp - lastClickTime > 1000) {
            lastClickTime = timeStamp;
            return true;
        }
        return false;
    }

    /**
     * Reads the installed version of the market app; market hand-off is used only when it is at or
     * above this fixed threshold.
     */
    public boolean isSupportedVersion(Context context) {
        int systemVersion = DisplayUtils.getSystemVersion(context, MARKET_PACKAGE);
        return systemVersion >= 1914670;
    }

    public final boolean isMarketUrl(String url) {
        // Plain prefix test against either market scheme; a null url would throw here, which
        // startMarketDownload prevents by checking for empty first.
        return url.startsWith("market") || url.startsWith("mimarket");
    }

    public final void deleteApkFile() {
        // Runs on the background pool. The path is the APK directory plus the cache key of
        // adInfo's action URL, and adInfo is read when the task runs, not when it is queued.
        ThreadPools.backgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                String path = StorageUtils.getApkDir(context) + "/" + CacheKeys.toKey(adInfo.getActionUrl()) + ".apk";
                FileUtils.deleteFile(path);
            }
        });
    }

    public final boolean handleOpenClick(String openUrl, String packageName) {
        Logger2.debug("CommonActionHandler", "handleOpenClick url: ", openUrl);
        // Delegates to the shared DeepLinkHandler; handleLandingPage passes a null package name.
        return DeepLinkHandler.getInstance().open(context, openUrl, packageName);
    }

    public final void launchApp(T ad) {
        // Tracks a start event and then success or failure of launching by package name; a null
        // package name counts as failure without any attempt.
        eventTracker.track(AdEvent.APP_LAUNCH_START_PACKAGENAME, ad);
        if (ad.getPackageName() != null && DisplayUtils.startApp(context, ad.getPackageName())) {
            eventTracker.track(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, ad);
        } else {
            eventTracker.track(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, ad);
        }
    }

    public final void openWebActivity(Context context, T ad) {
        // Does nothing when the ad is null or has no landing page. The activity receives only the
        // ad id and a config name, and the ad is registered with AdFeedbackReporter under that id
        // just before. NEW_TASK is required because callers pass the application context, which
        // cannot start an activity without it.
        try {
            if (ad == null || TextUtils.isEmpty(ad.getLandingPageUrl())) {
                return;
            }
            AdFeedbackReporter.report(ad.getId(), ad);
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", ad.getId());
            intent.putExtra("config", "mimosdk_adfeedback");
            context.startActivity(intent);
            Logger2.info("CommonActionHandler", "startWebActivity");
        } catch (Exception e) {
            Logger2.error("CommonActionHandler", "showWebActivity", e);
        }
    }

    public final boolean startMarketDownload(String landingPageUrl) {
        // Returns true only when the URL is non-empty, has a market scheme, the market app is new
        // enough, and the activity starts; any other outcome returns false so handleClick falls
        // through to the landing page. The intent is pinned to the market package and opened in
        // its own task, kept out of recents.
        if (!TextUtils.isEmpty(landingPageUrl) && isMarketUrl(landingPageUrl) && isSupportedVersion(context)) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(landingPageUrl));
                intent.setPackage(MARKET_PACKAGE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.getApplicationContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger2.error("CommonActionHandler", "startDownloadByMiMarket", e);
            }
        }
        return false;
    }

    public final void startDownload(T ad) {
        // A finished task blocks any further download from this handler. A paused task whose file
        // still checks as an APK is resumed; in every other case a fresh task from DownloadManager
        // replaces the field, using the shared callback.
        if (downloadTask != null && downloadTask.finished) {
            return;
        }
        // 暂停且文件可用时继续原下载任务
        if (downloadTask != null && downloadTask.status == DownloadTask.STATUS_PAUSED
                && FileUtils.isApkFile(downloadTask.path)) {
            downloadTask.resume();
        } else {
            downloadTask = DownloadManager.getInstance().createTask(context, ad,
                    downloadListener);
        }
    }

    public final void handleLandingPage(T ad, boolean isMiBrowser) {
        // An empty URL does nothing and tracks nothing. Network URLs open in the in-app web
        // activity unless the ad targets the browser; browser targets and non-network URLs such as
        // custom schemes go to DeepLinkHandler with no package.
        String landingPageUrl = ad.getLandingPageUrl();
        if (!TextUtils.isEmpty(landingPageUrl)) {
            eventTracker.track(AdEvent.APP_H5_LAUNCH_START, ad);
            if (URLUtil.isNetworkUrl(landingPageUrl) && !isMiBrowser) {
                openWebActivity(context, ad);
            } else {
                handleOpenClick(ad.getLandingPageUrl(), null);
            }
        }
    }

    public void handleClickAsync(final T ad) {
        // Refused taps are dropped silently. Accepted ones run on ThreadUtils.executor, because
        // the deep-link path can block for up to a second waiting for the system service.
        if (isClickAllowed()) {
            ThreadUtils.executor.execute(new Runnable() {

                @Override
                public void run() {
                    handleClick(ad);
                }
            });
        }
    }

    public final void handleClick(T ad) {
        if (ad == null) {
            Logger2.error("CommonActionHandler", "no handle click, adInfo is null");
            return;
        }
        // Stored before any branch so the download and install callbacks and deleteApkFile refer
        // to this ad.
        this.adInfo = ad;
        boolean browser = TextUtils.equals("browser", ad.getJumpTargetType());
        if (ad.isAppDownloadAd()) {
            // Installed app: if deep-link handling fails, the app is launched by package name. On
            // success the launch is tracked as by package name when the ad has no deep link, and
            // as by deep link otherwise.
            if (DisplayUtils.isAppInstalled(context, ad.getPackageName())) {
                if (!handleDeepLink(ad)) {
                    launchApp(ad);
                } else {
                    if (TextUtils.isEmpty(ad.getDeeplink())) {
                        eventTracker.track(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, ad);
                    } else {
                        eventTracker.track(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, ad);
                    }
                }
                return;
            }
            // Float card data, when present, replaces the landing page URL as the download target.
            String url = (!TextUtils.isEmpty(ad.getFloatCardData())) ? ad.getFloatCardData() : ad.getLandingPageUrl();
            Logger2.debug("CommonActionHandler", "landingPageUrl = \"" + url + "\"");

            // Registered before either download route so the later package-added broadcast can be
            // matched against adInfo.
            registerPackageReceiver();

            // url为空则通过后台直接下载;
            if (TextUtils.isEmpty(url)) {
                startDownload(ad);
                return;
            } else {
                // The market receiver is registered before the hand-off so its install-result
                // broadcast is not missed. If the market does not take the URL, control falls
                // through to handleLandingPage with both receivers still registered.
                registerInstallReceiver(ad.getPackageName());
                if (startMarketDownload(url)) {
                    // 已交由应用商店处理
                    return;
                }
            }
        } else if (!TextUtils.isEmpty(ad.getDeeplink()) && handleDeepLink(ad)) {
            eventTracker.track(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, ad);
            return;
        }
        // Reached by non-download ads whose deep link is missing or fails, and by download ads
        // that the market did not take.
        handleLandingPage(ad, browser);
    }

    public final void registerInstallReceiver(String packageName) {
        // Registers at most once per handler: while a receiver exists, later calls keep it and its
        // original package name. It listens for the market's install-result action and reports to
        // the shared DownloadCallback.
        if (downloadListener != null && installReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT");
            installReceiver = new MarketInstallReceiver(packageName);
            installReceiver.setListener(downloadListener);
            context.registerReceiver(installReceiver, filter);
        }
    }

    public void unregisterMarketReceiver() {
        // Calls the receiver's own unregister before removing it from the context, then clears the
        // field so registerInstallReceiver can register again; if either step throws, the error is
        // logged and the field stays set.
        try {
            if (installReceiver != null) {
                installReceiver.unregister();
                context.unregisterReceiver(installReceiver);
                installReceiver = null;
            }
        } catch (Exception e) {
            Logger2.error("CommonActionHandler", "unRegisterMarketReceiver", e);
        }
    }

    public void destroy() {
        // Both receivers share one try, so an exception while removing the market receiver also
        // skips removal of the package receiver.
        try {
            if (installReceiver != null) {
                installReceiver.unregister();
                context.unregisterReceiver(installReceiver);
                installReceiver = null;
            }

            if (appInstallReceiver != null) {
                context.unregisterReceiver(appInstallReceiver);
                appInstallReceiver = null;
            }
        } catch (Exception e) {
            Logger2.error("CommonActionHandler", "destroy");
        }
    }

    public final void registerPackageReceiver() {
        // Registered once until cleared. The package data scheme is needed because these
        // broadcasts carry a package URI and a filter without a scheme would not match them.
        if (appInstallReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.setPriority(1000);
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REPLACED");
            filter.addDataScheme("package");
            appInstallReceiver = new InstallResultReceiver();
            context.registerReceiver(appInstallReceiver, filter);
        }
    }

    /**
     * Bridges download and install events to tracking for adInfo. Pause, progress, start, finish
     * and failure are also forwarded to the optional delegate, while cancel and the install events
     * are only tracked.
     */
    public class DownloadCallback implements DownloadListener {

        public DownloadListener listener;

        public DownloadCallback(DownloadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCancelDownload() {
            Logger2.debug("CommonActionHandler", "onCancelDownload");
            eventTracker.track(AdEvent.APP_DOWNLOAD_CANCEL, adInfo);
        }

        @Override
        public void onInstallFailed(int errorCode) {
            Logger2.error("CommonActionHandler", "onInstallFailed code=" + errorCode);
            eventTracker.track(AdEvent.APP_INSTALL_FAIL, adInfo);
        }

        @Override
        public void onDownloadPaused(DownloadTask task) {
            Logger2.debug("CommonActionHandler", "onDownloadPaused");
            if (listener != null) {
                listener.onDownloadPaused(task);
            }
        }

        @Override
        public void onDownloadProgressUpdated(DownloadTask task, int progress) {
            Logger2.debug("CommonActionHandler", "onDownloadProgressUpdated progress=", progress);
            if (listener != null) {
                listener.onDownloadProgressUpdated(task, progress);
            }
        }

        @Override
        public void onDownloadFinished(DownloadTask task, String filePath) {
            Logger2.debug("CommonActionHandler", "onDownloadFinished filePath=", filePath);
            eventTracker.track(AdEvent.APP_DOWNLOAD_SUCCESS, adInfo);
            if (listener != null) {
                listener.onDownloadFinished(task, filePath);
            }
            // Only a finished file that checks as an APK leads to install tracking and the system
            // installer; any other file stops after the success event.
            if (FileUtils.isApkFile(filePath)) {
                eventTracker.track(AdEvent.APP_INSTALL_START, adInfo);
                DisplayUtils.installApk(context, filePath);
            }
        }

        @Override
        public void onDownloadStarted(DownloadTask task) {
            Logger2.debug("CommonActionHandler", "onDownloadStarted");
            // The copy stamped with the download start time is cached in TordaVikManager, while
            // the original adInfo is what gets tracked.
            BaseAdInfo cloneInfo = cloneAdInfo(adInfo);
            if (cloneInfo != null) {
                cloneInfo.setDownloadStartTime(System.currentTimeMillis());
            }

            TordaVikManager.getInstance().cacheAdInfo(cloneInfo);

            eventTracker.track(AdEvent.APP_START_DOWNLOAD, adInfo);
            if (listener != null) {
                listener.onDownloadStarted(task);
            }
        }

        @Override
        public void onDownloadFailed(DownloadTask task, int errorCode) {
            Logger2.debug("CommonActionHandler", "onDownloadFailed code=", errorCode);
            eventTracker.track(AdEvent.APP_DOWNLOAD_FAIL, adInfo);
            if (listener != null) {
                listener.onDownloadFailed(task, errorCode);
            }
        }

        @Override
        public void onInstallStart() {
            Logger2.debug("CommonActionHandler", "onInstallStart");
            eventTracker.track(AdEvent.APP_INSTALL_START, adInfo);
        }

        @Override
        public void onInstallSuccess() {
            Logger2.debug("CommonActionHandler", "onInstallSuccess");
        }

    }

    public class InstallResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Acts only on added or replaced packages whose name matches adInfo's package; every
            // other broadcast is ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                case Intent.ACTION_PACKAGE_REPLACED:
                    if (intent.getData() != null) {
                        String packageName = intent.getData().getSchemeSpecificPart();
                        if (TextUtils.equals(adInfo.getPackageName(), packageName)) {
                            Logger2.debug("CommonActionHandler", "onAppInstallFinished");
                            eventTracker.track(AdEvent.APP_INSTALL_SUCCESS, adInfo);
                            // On a match both receivers are unregistered, so one registration
                            // reports at most one install. A failed unregister of the package
                            // receiver is logged and its field stays set.
                            unregisterMarketReceiver();
                            try {
                                ClickActionHandler.this.context.unregisterReceiver(appInstallReceiver);
                                appInstallReceiver = null;
                            } catch (IllegalArgumentException e) {
                                Logger2.error("CommonActionHandler", "Failed to unregister receiver", e);
                            }

                            // When isAA is true, the app is opened on the worker executor rather
                            // than in onReceive, which runs on the main thread, because
                            // handleDeepLink can wait up to a second for the system service.
                            if (adInfo.isAA()) {
                                ThreadUtils.executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (eventTracker == null || adInfo == null) {
                                            return;
                                        }
                                        if (handleDeepLink(adInfo)) {
                                            if (TextUtils.isEmpty(adInfo.getDeeplink())) {
                                                eventTracker.track(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
                                            } else {
                                                eventTracker.track(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                                            }
                                        } else {
                                            eventTracker.track(AdEvent.APP_LAUNCH_FAIL_DEEPLINK, adInfo);
                                        }
                                    }
                                });
                            }
                            // The downloaded APK is deleted after any matching install, whether or
                            // not the app was then opened.
                            deleteApkFile();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
