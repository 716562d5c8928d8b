/*
 * Loads, renders and reports a feed ad on top of AdBase. loadAdWithRequest checks and normalizes
 * the requested size, picks a template view type and passes the request to adLoader with this
 * object as the lifecycle callback. onAdLoaded then wraps the response in an ExpressFeedAd, and
 * loadAd builds its view inside a container and renders it. Render, click, close and exposure
 * callbacks arrive through FeedAdListener, which holds this object weakly and forwards them only
 * while it is not destroyed. Timestamps stored on the shared adRequest (load start, render start,
 * render end or fail, click) set the intervals each event reports, and destroy releases the ad and
 * clears both views.
 */
package com.jd.ad.sdk.adbase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.expressfeed.ExpressFeedAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.report.AdReportManager;
import com.jd.ad.sdk.report.EventReporter;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.model.ExposureInfo;
import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.template.AdEventHandler;
import com.jd.ad.sdk.template.AdLoader;
import com.jd.ad.sdk.template.AdSize;
import com.jd.ad.sdk.template.AdTemplate;
import app.ad.layout.Logger2;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;

/**
 * 信息流广告实现
 */
public class FeedAdImpl extends AdBase implements AdLoader.AdLifecycle {
    /**
     * Created in onAdLoaded from the response and released and cleared in destroy; while it is
     * null, loadAd and renderAd throw and both URL getters return null.
     */
    public ExpressFeedAd feedAd;

    /**
     * Set by onAdViewReady through setAdView, returned by getAdView, cleared in destroy.
     */
    public View adView;

    public FeedAdImpl(Context context, JadPlacementParams adParam, JadListener adListener) {
        super(context, adParam, adListener);
    }

    /**
     * Returns null when no ad is loaded, and that null is what AdReportManager is then given.
     */
    private String[] getClickUrls() {
        return feedAd != null ? feedAd.getClickUrls() : null;
    }

    private String[] getExposeUrls() {
        return feedAd != null ? feedAd.getShowUrls() : null;
    }

    /**
     * Sends a SIZE_ERROR event with code -700, passing height before width; each of the three
     * rejection paths in loadAdWithRequest calls it with the size truncated to int.
     */
    public void reportSizeError(int width,int height) {
        EventReporter.reportEvent(
                requestId,
                EventReporter.SIZE_ERROR,
                -700,
                adRequest.getRequestSource(),
                placementId,
                SdkConfig.Source.AN,
                SdkConfig.AdType.FEED,
                height,
                width,
                viewType);
    }

    /**
     * Receives the template's render, click, exposure and error callbacks. The weak reference lets
     * the FeedAdImpl be collected while the template still holds this listener; the callbacks that
     * check the reference return early once it is cleared.
     */
    public class FeedAdListener implements AdEventHandler.AdEventListener {

        public WeakReference<FeedAdImpl> outerRef;

        public FeedAdListener(FeedAdImpl outer) {
            outerRef = new WeakReference<>(outer);
        }

        @Override
        public void onAdClosed(View adView, AdResponse response) {
            FeedAdImpl outer = outerRef.get();
            if (!outer.destroyed) {
                outer.reportClose();
                outer.reportCloseEvent();
            }
        }

        @Override
        public void onAdClicked(View adView, AdResponse response, int actionType) {
            if (outerRef == null || outerRef.get() == null) {
                return;
            }
            FeedAdImpl outer = outerRef.get();
            if (!outer.destroyed) {
                // The action type is stored before reportClickEvent, because that method reports
                // status as the click action.
                status = actionType;
                outer.reportClick();
                outer.reportClickEvent();
            }
        }

        @Override
        public void onAdExposed(View adView, AdResponse response, boolean exposed, ExposureInfo exposureInfo, int exposureType) {
            if (outerRef == null || outerRef.get() == null) {
                return;
            }

            FeedAdImpl outer = outerRef.get();
            if (!outer.destroyed) {
                // The same exposure info and type go to the success or the failure report, chosen
                // by whether the exposure rule was met.
                if (exposed) {
                    outer.reportExposureSuccess(exposureInfo, exposureType);
                    // Exposure is reported only when the exposure rule was met, and only while
                    // the ad is not destroyed.
                    outer.reportExposure();
                } else {
                    outer.reportExposureFailure(exposureInfo, exposureType);
                }
            }
        }

        @Override
        public void onAdError(int errorCode, String message) {
            if (outerRef == null || outerRef.get() == null) {
                return;
            }
            FeedAdImpl outer = outerRef.get();
            if (!outer.destroyed) {
                outer.reportRenderFailed(errorCode, message);
            }
        }

        @Override
        public void onAdViewReady(View view, AdResponse response) {
            if (outerRef == null || outerRef.get() == null) {
                return;
            }
            FeedAdImpl outer = outerRef.get();
            if (!outer.destroyed) {
                setAdView(outer, view);
                outer.reportRenderSuccess(view);
            }
        }
    }

    /**
     * Load failures are always logged but are reported only while the ad is not destroyed.
     */
    @Override
    public void onLoadError(int errorCode, String message) {
        Logger2.info("[load] JadFeed load error, pid: " + placementId + ", code: " + errorCode + ", message: " + message);
        if (!destroyed) {
            reportLoadFailed(errorCode, message);
        }
    }

    /**
     * Requires feedAd, which onAdLoaded sets; without it a LOAD_ERROR event with code 20042 is
     * sent and the Throwable goes to the caller. Once destroyed, the method does nothing.
     */
    @Override
    public void loadAd(Context context) throws Throwable {
        Logger2.info("[load] JadFeed b & w, pid: " + placementId);
        if (!destroyed) {
            if (feedAd == null) {
                Throwable error = new Throwable("Ad is null");
                EventReporter.reportEvent(requestId, EventReporter.LOAD_ERROR, 20042, "ad is null");
                throw error;
            } else {
                // The listener is set before render so that view-ready, exposure, click and error
                // callbacks are routed to this object.
                feedAd.setListener(new FeedAdListener(this));
                View _adView = feedAd.createAdView(context, this.viewType, this.adRequest);
                if (_adView != null) {
                    // An Android view can have only one parent, so the created view is detached
                    // first. The container then takes its place in that parent, added without an
                    // index and so as the last child.
                    ViewGroup vg = (ViewGroup) _adView.getParent();
                    if (vg != null) {
                        vg.removeView(_adView);
                    }
                    FrameLayout container = feedAd.createContainer(context);
                    // A null view and a null container fail the same way: a render failure and a
                    // LOAD_ERROR event, both with code 20039, and no render.
                    if (container == null) {
                        reportRenderFailed(20039, "create ad view failed");
                        EventReporter.reportEvent(adRequest.getCurrentRequestId(), EventReporter.LOAD_ERROR, 20039, "create ad view failed");
                    } else {
                        container.addView(_adView);
                        if (vg != null) {
                            vg.addView(container);
                        }
                        // The container, not the raw view, becomes the ad's view before rendering.
                        feedAd.setAdView(container);
                        feedAd.render(context, adRequest);
                    }
                } else {
                    reportRenderFailed(20039, "create ad view failed");
                    EventReporter.reportEvent(adRequest.getCurrentRequestId(), EventReporter.LOAD_ERROR, 20039, "create ad view failed");
                }
            }

        }
    }

    @Override
    public void loadAdWithRequest(Context context, AdRequest request) throws Throwable {
        Logger2.info("[load] JadFeed load ");
        // A missing height is derived from the width at 1280:720; for width 640, h = 640 * 720 /
        // 1280 = 360, which is written back to the request. A width of 0 or less leaves h at 0 or
        // less, so the check below rejects it.
        float h = request.getHeight();
        float w = request.getWidth();
        if (h <= 0) {
            h = w * 720 / 1280;
            request.setHeight(h);
        }

        if (h <= 0 || w <= 0) {
            Logger2.warn("[load] JadFeed err height or width (" + h +
                    " , " + w + ")");
            reportLoadFailed(-700, "Jad wrong height or width");
            reportSizeError((int) w,(int) h);
            return;
        }

        // getFeedSizeAlt returns a feed size or the ILLEGAL_SIZE sentinel, compared here by
        // reference. The accepted size becomes the request's ad width and height, while the
        // template lookup below still uses the request's own width and height.
        AdSize adSize = AdSize.getFeedSizeAlt(w, h);

        if (AdSize.ILLEGAL_SIZE == adSize) {
            Logger2.warn("[load] JadFeed Ad Size is illegal");
            reportLoadFailed(-700, "Jad wrong height or width");
            reportSizeError((int) w,(int) h);
            return;
        }
        request.setAdWidth(adSize.getWidth());
        request.setAdHeight(adSize.getHeight());

        int templateId = AdTemplate.getFeedTemplateIdForRatio(placementId, request.getWidth(), request.getHeight());
        // setViewType stores the template id in viewType. A value of -1 means no template fits
        // this placement and ratio, and it is rejected like a bad size.
        setViewType(templateId);
        if (viewType == -1) {
            Logger2.warn("[load] JadFeed template is illegal");
            reportLoadFailed(-700, "Jad wrong height or width");
            reportSizeError((int) w,(int) h);
            return;
        }
        request.setViewType(viewType);
        // This object is passed as the lifecycle, so the result comes back through onAdLoaded or
        // onLoadError.
        adLoader.load(context, request, this, SdkConfig.AdType.FEED);
    }

    /**
     * Stamps the render end time and reports an exposure event with intervals in milliseconds from
     * load start and from render start, then sends the exposure tracking URLs. With load start
     * 1000, render start 1500 and end 1800, the intervals are 800 and 300.
     */
    public void reportExposureSuccess(ExposureInfo exposureInfo, int exposureType) {
        adRequest.setRenderEndTime(System.currentTimeMillis() );

        EventReporter.reportEvent(
                requestId,
                placementId,
                SdkConfig.Source.AN,
                SdkConfig.AdType.FEED,
                viewType,
                adRequest.getRequestSource(),
                1,
                exposureType,
                adRequest.getRenderEndTime() - adRequest.getLoadStartTime(),
                adRequest.getRenderEndTime() - adRequest.getRenderStartTime(),
                0,
                100,
                exposureInfo.getReportData());
        AdReportManager.getInstance().report(getExposeUrls());
    }

    @Override
    public void onAdLoaded(AdResponse adResponse, AdRequest request) {
        // Once destroyed, a late response is only reported as LOAD_ERROR 20041 and then dropped.
        // Otherwise the ad id is copied into the ad info before load success is reported, and
        // rendering is then started asynchronously through the base class.
        if (destroyed) {
            EventReporter.reportEvent(adRequest.getCurrentRequestId(), EventReporter.LOAD_ERROR, 20041, "This ad object has been destroyed");
        } else {
            feedAd = new ExpressFeedAd(adResponse);
            getAdInfo().setAdId(feedAd.getAdId());
            reportLoadSuccess();
            renderAsync();
        }
    }

    /**
     * Shows the loaded ad in the given container. Throws when no ad has been loaded or when
     * destroy has cleared it.
     */
    @Override
    public void renderAd(final Context context, final ViewGroup adContainer) throws Throwable {
        if (feedAd != null) {
            feedAd.show(context, adContainer);
        } else {
            throw new Throwable("Feed showAdImpl error");
        }
    }

    /**
     * Follows reportExposureSuccess but measures its intervals to the fail time and sends no
     * tracking URLs.
     */
    public void reportExposureFailure(ExposureInfo exposureInfo, int exposureType) {
         // The failure time is stored on the request, and reportClickEvent and
         // reportCloseEvent later measure their intervals from it.
         adRequest.setRenderFailTime( System.currentTimeMillis());

        EventReporter.reportEvent(
                requestId,
                placementId,
                SdkConfig.Source.AN,
                SdkConfig.AdType.FEED,
                viewType,
                adRequest.getRequestSource(),
                1,
                exposureType,
                adRequest.getRenderFailTime() - adRequest.getLoadStartTime(),
                adRequest.getRenderFailTime() - adRequest.getRenderStartTime(),
                0,
                100,
                exposureInfo.getReportData());
    }

    @Override
    public void destroy() {
        Logger2.info("[load] JadFeed destroy ");
        // The base class is destroyed first. feedAd is released only when present, so destroy
        // before any load, or a second destroy, never calls release on null.
        super.destroy();
        adView = null;
        if (feedAd != null) {
            feedAd.release();
        }
        feedAd = null;
    }

    public Object getAdView() {
        return adView;
    }

    @Override
    public SdkConfig.AdType getAdType() {
        return SdkConfig.AdType.FEED;
    }

    /**
     * Reports the click with status, which FeedAdListener sets from the action type. Its three
     * intervals end at the click and start at load start, render start and render fail time.
     */
    public void reportClickEvent() {
         adRequest.setClickTime(System.currentTimeMillis());
        EventReporter.reportEvent(
                requestId,
                placementId,
                SdkConfig.Source.AN,
                SdkConfig.AdType.FEED,
                viewType,
                SdkConfig.AdAction.AD,
                adRequest.getRequestSource(),
                1,
                status,
                adRequest.getClickTime() - adRequest.getLoadStartTime(),
                adRequest.getClickTime() - adRequest.getRenderStartTime(),
                adRequest.getClickTime() - adRequest.getRenderFailTime(),
                0,
                100);
        // The click tracking URLs, with macros resolved by getClickUrls, follow the click event.
        AdReportManager.getInstance().report(getClickUrls());
    }

    public void reportCloseEvent() {
        // Records the close through setClickTime, so the same three intervals end at the close.
        // The action is CLOSE, status is -1 in place of an action type, and no tracking URLs are
        // sent.
        adRequest.setClickTime(System.currentTimeMillis());
        EventReporter.reportEvent(
                requestId,
                placementId,
                SdkConfig.Source.AN,
                SdkConfig.AdType.FEED,
                viewType,
                SdkConfig.AdAction.CLOSE,
                adRequest.getRequestSource(),
                1,
                -1,
                adRequest.getClickTime() - adRequest.getLoadStartTime(),
                adRequest.getClickTime() - adRequest.getRenderStartTime(),
                adRequest.getClickTime() - adRequest.getRenderFailTime(),
                0,
                100);
    }

    /**
     * Static setter that FeedAdListener uses to store the ready view on the given instance; it
     * returns the same view.
     */
    public static View setAdView(FeedAdImpl instance, View paramView) {
        instance.adView = paramView;
        return paramView;
    }
}
