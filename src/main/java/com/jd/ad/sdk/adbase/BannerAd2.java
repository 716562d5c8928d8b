/*
 * Drives one banner ad through size checking, loading, view building, timed refresh and event
 * reporting. loadAdWithRequest matches the caller's size to a banner size and template, then hands
 * the request to adLoader with this object as the lifecycle callback. onAdLoaded builds an
 * ExpressBannerAd renderer from the response, reports success and calls renderAsync; loadAd and
 * renderAd need that renderer. A WeakAdListener passes close, click, exposure, error and
 * view-ready events back, and each is ignored once the banner is destroyed. The timing reports all
 * read and write timestamps on the shared adRequest.
 */
package com.jd.ad.sdk.adbase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.ad.sdk.banner.ExpressBannerAd;
import com.jd.ad.sdk.config.SdkConfig.AdAction;
import com.jd.ad.sdk.config.SdkConfig.AdType;
import com.jd.ad.sdk.config.SdkConfig.Source;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.model.ExposureInfo;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.report.AdReportManager;
import com.jd.ad.sdk.report.EventReporter;
import com.jd.ad.sdk.template.AdEventHandler;
import com.jd.ad.sdk.template.AdLoader;
import com.jd.ad.sdk.template.AdSize;
import com.jd.ad.sdk.template.AdTemplate;
import app.ad.layout.Logger2;
import app.ad.layout.ThreadUtils;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;

public class BannerAd2 extends AdBase implements AdLoader.AdLifecycle {

    // 最低刷新时间为 30s，最高刷新时间为 120s
    public static long minRefreshTime = 30000L;
    /**
     * Both bounds are static and read through the static getters, so changing either one changes
     * the refresh check of every banner. With the defaults, an interval of 60000 refreshes, while
     * 10000 or 0 never schedules a second load.
     */
    public static long maxRefreshTime = 120000L;

    /**
     * Null until onAdLoaded and again after destroy; loadAd and renderAd throw while it is null,
     * and the URL getters return null.
     */
    public ExpressBannerAd renderer;
    /**
     * Set only by onAdViewReady from the rendered view and cleared by destroy.
     */
    public View bannerView;

    public BannerAd2(Context context, JadPlacementParams placementParams, JadListener adListener) {
        super(context, placementParams, adListener);
    }

    @Override
    public void loadAd(Context context) throws Throwable {
        // A destroyed banner returns here without reporting anything.
        if (this.destroyed) {
            return;
        }
        if (this.renderer == null) {
            EventReporter.reportError(
                    this.requestId, EventReporter.TYPE_AD_ERROR, 20042,
                    "ad is null"
            );
            throw new Throwable("Ad is null");
        }

        // The listener is attached before createView and bindData, so events raised while the view
        // is built and bound reach this banner.
        this.renderer.setListener(new WeakAdListener(this));

        adRequest.onRenderStart();
        View adView = this.renderer.createView(context, viewType, adRequest);

        if (adView != null) {
            // A view can have only one parent, so it is detached before going into the new
            // container. The container is then appended to that same old parent, at the end and
            // not at the old index.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            FrameLayout bannerParent = this.renderer.createContainer(context);
            // A null container is handled like a null view: render failure and error 20039 are
            // both reported, and nothing is bound.
            if (bannerParent == null) {
                reportRenderFailed(20039, "create ad view failed");
                EventReporter.reportError(
                        this.adRequest.getTraceId(), EventReporter.TYPE_AD_ERROR,
                        20039, "create ad view failed"
                );
            } else {
                bannerParent.addView(adView);
                if (parent != null) {
                    parent.addView(bannerParent);
                }
                // The container is handed to the renderer before bindData so the binding has a
                // banner view to use.
                renderer.setBannerView(bannerParent);
                renderer.bindData(context, adRequest);
            }
        } else {
            reportRenderFailed(20039, "create ad view failed");
            EventReporter.reportError(
                    this.adRequest.getTraceId(), EventReporter.TYPE_AD_ERROR,
                    20039, "create ad view failed"
            );
        }

    }

    @Override
    public void loadAdWithRequest(final Context context, final AdRequest request) throws Throwable {
        // check banner size
        float bannerWidth = request.getWidth();
        float bannerHeight = request.getHeight();
        // Zero or negative sizes stop here, before size matching. Both a load failure and a size
        // error with code -700 go out. The float sizes are cast to int, so 320.7 is sent as 320,
        // and height is passed first to match reportInvalidSize's parameter order.
        if (bannerWidth <= 0 || bannerHeight <= 0) {
            Logger2.w("[load]  JadBanner err height or width (" + bannerWidth + " , " + bannerHeight + ")");
            reportLoadFailed(-700, "Jad wrong height or width");
            reportInvalidSize((int) bannerHeight, (int) bannerWidth);
            return;
        }
        // A positive size can still fail to match any banner size; that case gives the same two
        // reports.
        AdSize adSize = AdSize.getBannerSize(bannerWidth, bannerHeight);
        if (AdSize.ILLEGAL_SIZE == adSize) {
            Logger2.w("[load] JadBanner Ad Size is illegal");
            reportLoadFailed(-700, "Jad wrong height or width");
            reportInvalidSize((int) bannerHeight, (int) bannerWidth);
            return;
        }
        // The request keeps the caller's dp size for the layout and carries the creative size of
        // the matched banner size beside it.
        request.setAdWidth(adSize.getWidth());
        request.setAdHeight(adSize.getHeight());
        // The template id becomes viewType, which getAdStyle sends in every later exposure and
        // action report.
        final int templateId = AdTemplate.getBannerTemplateId(bannerWidth, bannerHeight);
        this.setViewType(templateId);
        // The first load uses request type 0; each timed refresh switches the same request object
        // to 1.
        request.setRequestType(0);

        // Passing this as the lifecycle means the result arrives in onLoadError or onAdLoaded.
        this.adLoader.load(context, request, this, AdType.BANNER);

        // Runs each time the refresh interval has passed after the first load. It issues a load
        // with request type 1 only when the refresh interval lies within [minRefreshTime,
        // maxRefreshTime], and stops once the banner is destroyed or closed (both drop its
        // listener) or loaded again with a new request.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 刷新间隔在 [30s, 120s] 内时自动刷新
                if (listener != null && request == adRequest
                        && adRequest.getRefreshInterval() >= getMinRefreshTime() &&
                        adRequest.getRefreshInterval() <= getMaxRefreshTime()) {
                    // Each refresh reuses the caller's request object. The task then posts itself
                    // again, reading the interval fresh each time, so a changed interval applies
                    // from the next cycle.
                    request.setRequestType(1);
                    adLoader.load(context, request, BannerAd2.this, AdType.BANNER);
                    ThreadUtils.postDelayed(this, request.getRefreshInterval());
                }
            }
        }, request.getRefreshInterval());
    }

    @Override
    public void onLoadError(final int errorCode, final String errorMsg) {
        // After destroy, load errors are dropped without any report.
        if (!this.destroyed) {
            Logger2.d("[load] JadBanner load error, pid: " + placementId
                    + ", code: " + errorCode + ", message: " + errorMsg);
            reportLoadFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void onAdLoaded(AdResponse response, final AdRequest request) {
        // A success that arrives after destroy is reported as error 20041 under the adRequest
        // trace id, and no renderer is built.
        if (this.destroyed) {
            // 当前广告对象已被销毁
            EventReporter.reportError(
                    this.adRequest.getTraceId(), EventReporter.TYPE_AD_ERROR,
                    20041, "This ad object has been destroyed"
            );
            return;
        }
        // Each successful load, refreshes included, replaces the renderer with one built from the
        // new response.
        this.renderer = new ExpressBannerAd(response);

        // The renderer and the extra data are set before success is reported and rendering starts.
        this.getAdInfo().setExtra(AdResponse.getExtra(response));

        this.reportLoadSuccess();

        this.renderAsync();
    }

    @Override
    public void renderAd(Context context, ViewGroup adContainer) throws Throwable {
        // Fails when no response has loaded yet or after destroy.
        if (this.renderer == null) {
            throw new Throwable("Banner showAdImpl error");
        }
        renderer.renderTo(context, adContainer);
    }

    public void reportExposureSuccess(AdResponse response, ExposureInfo exposureInfo, int exposureType) {

        // One timestamp is stored as the exposure time and both costs are measured from it. For
        // example, load at 1000, render at 1500 and exposure at 2300 give loadCost 1300 and
        // renderCost 800. A later click measures its cost from this exposure time.
        long now = System.currentTimeMillis();

        // 广告曝光时间
        this.adRequest.setExposureTime(now);
        // 加载耗时
        long loadCost = adRequest.getExposureTime() - adRequest.getLoadTime();
        // 渲染耗时
        long renderCost = adRequest.getExposureTime() - adRequest.getRenderTime();

        EventReporter.reportExposure(
                this.requestId, this.placementId, Source.AN,
                AdType.BANNER, getAdStyle(), this.adRequest.getLoadMode(),
                1, exposureType,
                loadCost, renderCost, 0,
                100, exposureInfo.getReportValue()
        );

        // Exposure tracking URLs are sent only on this success path; reportExposureFailure sends
        // none.
        AdReportManager.getInstance().reportUrls(getExposureUrls(response));
    }

    /**
     * Holds the banner through bannerRef. Every handler returns at once if that reference is
     * cleared and does nothing once the banner is destroyed.
     */
    public class WeakAdListener implements AdEventHandler.AdEventListener {

        public final BannerAd2 owner = BannerAd2.this;

        public WeakReference<BannerAd2> bannerRef;

        public WeakAdListener(BannerAd2 banner) {
            bannerRef = new WeakReference<>(banner);
        }

        @Override
        public void onAdClosed(View adView, AdResponse response) {
            if (bannerRef == null || bannerRef.get() == null) {
                return;
            }
            BannerAd2 ad = bannerRef.get();
            if (!ad.destroyed) {
                ad.reportCloseEvent();
                ad.reportClose();
            }
        }

        @Override
        public void onAdClicked(View adView, AdResponse response, int clickType) {
            if (bannerRef == null || bannerRef.get() == null) {
                return;
            }
            BannerAd2 ad = bannerRef.get();
            if (!ad.destroyed) {
                // 处理点击时间、时长等
                owner.status = clickType;
                ad.reportClick();
                ad.reportClickEvent(response);
            }
        }

        @Override
        public void onAdExposed(View adView, AdResponse response, boolean isSuccess, ExposureInfo exposureInfo, int exposureType) {
            if (bannerRef == null || bannerRef.get() == null) {
                return;
            }
            BannerAd2 ad = bannerRef.get();
            if (!ad.destroyed) {
                // A successful exposure sends the timed event and tracking URLs, then the base
                // exposure report; a failed one sends only the timed event.
                if (isSuccess) {
                    ad.reportExposureSuccess(response, exposureInfo, exposureType);
                    ad.reportExposure();
                } else {
                    ad.reportExposureFailure(response, exposureInfo, exposureType);
                }
            }
        }

        @Override
        public void onAdError(int errCode, String errMsg) {
            if (bannerRef == null || bannerRef.get() == null) {
                return;
            }
            BannerAd2 ad = bannerRef.get();
            if (!ad.destroyed) {
                ad.reportRenderFailed(errCode, errMsg);
            }
        }

        @Override
        public void onAdViewReady(View adView, AdResponse response) {
            if (bannerRef == null || bannerRef.get() == null) {
                return;
            }
            BannerAd2 ad = bannerRef.get();
            if (!ad.destroyed) {
                // bannerView is stored before render success is reported.
                ad.bannerView = adView;
                ad.reportRenderSuccess(adView);
            }
        }
    }

    public void reportExposureFailure(AdResponse response, ExposureInfo exposureInfo, int exposureType) {
        // Same cost arithmetic as the success path, but it is based on the exposure-fail time, and
        // no tracking URLs are sent.
        long now = System.currentTimeMillis();
        // 广告曝光失败时间
        this.adRequest.setExposureFailTime(now);
        // 加载耗时
        long loadCost = adRequest.getExposureFailTime() - adRequest.getLoadTime();
        // 渲染耗时
        long renderCost = adRequest.getExposureFailTime() - adRequest.getRenderTime();

        EventReporter.reportExposure(
                this.requestId, this.placementId, Source.AN,
                AdType.BANNER, getAdStyle(), this.adRequest.getLoadMode(),
                1, exposureType,
                loadCost, renderCost, 0,
                100, exposureInfo.getReportValue()
        );
    }

    public void reportClickEvent(AdResponse response) {
        // clickCost is measured from the last recorded exposure. For example, exposure at 2300 and
        // a click at 5000 give 2700.
        long now = System.currentTimeMillis();
        // 广告点击时间
        this.adRequest.setClickTime(now);
        // 加载耗时
        long loadCost = adRequest.getClickTime() - adRequest.getLoadTime();
        // 渲染耗时
        long renderCost = adRequest.getClickTime() - adRequest.getRenderTime();
        // 点击耗时
        long clickCost = adRequest.getClickTime() - adRequest.getExposureTime();

        EventReporter.reportAction(
                this.requestId, this.placementId, Source.AN,
                AdType.BANNER, getAdStyle(), AdAction.AD,
                this.adRequest.getLoadMode(),
                1, this.status,
                loadCost, renderCost, clickCost, 0, 100
        );

        AdReportManager.getInstance().reportUrls(getClickUrls(response));
    }

    public void reportCloseEvent() {

        // The close time is stored in the click-time slot, so it overwrites any earlier click
        // time; -1 is sent where a click reports its type.
        long now = System.currentTimeMillis();
        // 广告关闭时间
        this.adRequest.setClickTime(now);
        // 加载耗时
        long loadCost = adRequest.getClickTime() - adRequest.getLoadTime();
        // 渲染耗时
        long renderCost = adRequest.getClickTime() - adRequest.getRenderTime();
        // 关闭耗时
        long clickCost = adRequest.getClickTime() - adRequest.getExposureTime();

        EventReporter.reportAction(
                this.requestId, this.placementId, Source.AN,
                AdType.BANNER, getAdStyle(), AdAction.CLOSE,
                this.adRequest.getLoadMode(),
                1, -1,
                loadCost, renderCost, clickCost, 0, 100
        );
    }

    public void reportInvalidSize(int bannerHeight, int bannerWidth) {

        // Uses the same -700 code as the load failure reported next to it, together with the
        // current viewType.
        EventReporter.reportSizeError(
                this.requestId, EventReporter.TYPE_SIZE_ERROR, -700,
                this.adRequest.getLoadMode(), this.placementId, Source.AN,
                AdType.BANNER, bannerWidth, bannerHeight, this.viewType
        );
    }

    @Override
    public AdType getAdType() {
        return AdType.BANNER;
    }

    /**
     * 获取点击上报url
     */
    private String[] getClickUrls(AdResponse response) {
        // Returns null once the renderer is gone, and that null is passed on to reportUrls.
        if (null != this.renderer) {
            return this.renderer.getClickTrackUrls(response);
        }
        return null;
    }

    public static long getMinRefreshTime() {
        return minRefreshTime;
    }

    public static long getMaxRefreshTime() {
        return maxRefreshTime;
    }

    /**
     * 获取曝光链接
     */
    private String[] getExposureUrls(AdResponse response) {
        if (null != this.renderer) {
            return this.renderer.getShowTrackUrls(response);
        }
        return null;
    }

    /**
     * The style reported is the template id chosen in loadAdWithRequest.
     */
    private int getAdStyle() {
        return this.viewType;
    }

    @Override
    public void destroy() {
        // The base class is torn down first. The renderer is then released before being dropped,
        // so later loadAd or renderAd calls throw and the URL lookups return null.
        super.destroy();
        Logger2.d("[load] JadBanner destroy ");

        this.bannerView = null;
        this.adLoader = null;
        if (this.renderer != null) {
            this.renderer.release();
        }
        this.renderer = null;
    }

}
