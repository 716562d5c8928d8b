/*
 * Adapts a loaded splash creative to the AdBase life cycle and turns its callbacks into event
 * reports. loadAdWithRequest checks the requested size, records the matched creative size and
 * template id, and hands the request to adLoader with this object as the lifecycle callback.
 * onAdLoaded wraps the response in a SplashAdView held in adImpl, and loadAd and renderAd then
 * build that view into a container and attach it. Show, click, skip, exposure and countdown
 * callbacks send reports carrying timestamps kept on adRequest plus the shared clickAreaType and
 * reportedRatio fields. Once destroyed is set, most callbacks return early, and destroy clears
 * adImpl so later calls see no ad.
 */
package com.jd.ad.sdk.adbase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.model.ExposureInfo;
import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.report.AdReportManager;
import com.jd.ad.sdk.report.EventReporter;
import com.jd.ad.sdk.tracker.AdEventTracker;
import com.jd.ad.sdk.splash.SplashAdView;
import com.jd.ad.sdk.splash.SplashAd;
import com.jd.ad.sdk.template.AdLoader;
import com.jd.ad.sdk.template.AdSize;
import com.jd.ad.sdk.template.AdTemplate;
import app.ad.layout.AppContext;
import com.jd.ad.sdk.util.DisplayUtils;
import com.jd.ad.sdk.util.JsonUtil;
import app.ad.layout.Logger2;
import com.jd.ad.sdk.work.JadPlacementParams;

import org.json.JSONObject;

public class SplashAd2
        extends AdBase
        implements AdLoader.AdLifecycle,
        SplashAd.Listener,
        AdEventTracker.Listener {

    /**
     * Created in onAdLoaded and set back to null by destroy; the code that reads it later checks
     * it for null, since callbacks and the posted ratio check may run after either.
     */
    public SplashAdView adImpl;

    /**
     * Percent of the template area covered by the measured click area view, from the last
     * checkExposure run; reset to 0 each time a check starts.
     */
    public int exposureRatio = 0;
    /**
     * Click area type read from adImpl by checkExposure and sent in every click, close and
     * exposure report; it stays 0 until the first failed exposure.
     */
    public int clickAreaType = 0;
    /**
     * The ratio the reports actually carry; it is copied from exposureRatio only at the end of the
     * posted check, so a report sent before that still carries the previous value.
     */
    public int reportedRatio = 0;
    public SplashAd2(Context context,
                     JadPlacementParams placementParams,
                     JadListener listener) {
        super(context, placementParams, listener);
    }

    /**
     * Registering this object as the tracker's listener is what lets the tracker call
     * onCountdownFinish.
     */
    @Override
    public AdEventTracker createTracker(float tolerateTime) {
        AdEventTracker tracker = new AdEventTracker(tolerateTime);
        tracker.setListener(this);
        return tracker;
    }

    @Override
    public void onCountdownFinish() {
        // The tracker must exist and itself report the countdown as finished; the countdown-end
        // report is sent before dismissal is dispatched.
        if (this.eventTracker != null && this.eventTracker.isCountdownFinished()) {
            Logger2.warn("onCounterFinish then close");
            // 广告信息反馈
            reportCountdownEnd();
            dispatchDismiss();
        }
    }

    /**
     * Both URL getters return null once adImpl is gone, and that null is what
     * AdReportManager.reportUrls then receives.
     */
    private String[] getClickUrls() {
        return adImpl != null ? adImpl.getClickUrls() : null;
    }

    private String[] getShowUrls() {
        return adImpl != null ? adImpl.getShowUrls() : null;
    }

    /**
     * viewType holds the template id that loadAdWithRequest sets through setViewType; reports send
     * it as the ad type id.
     */
    private int getAdTypeId() {
        return this.viewType;
    }

    /**
     * Sends a -700 size report; the arguments go to EventReporter as height first, then width, and
     * callers pass the request size truncated to int, so 360.7 becomes 360.
     */
    public void reportIllegalSize(int width, int height) {
        EventReporter.report(requestId,
                EventReporter.INFO,
                -700,
                adRequest.getRequestType(),
                placementId,
                SdkConfig.Source.AN,
                SdkConfig.AdType.SPLASH,
                height,
                width,
                viewType);
    }
    //------------------------------------------------
    // override AdBase 方法
    //-----------------------------------------------

    @Override
    public void onLoadError(int errCode, String err) {
        Logger2.warn("[load] JadSplash load error, pid: " + placementId
                + ", code: " + errCode
                + ", message: " + err
                + ",isDestroyed=" + destroyed);
        // The failure is logged even after destroy, but reported only while destroyed is false.
        if (!destroyed) {
            reportLoadFailed(errCode, err);
        }
    }

    @Override
    public void loadAd(Context context) throws Throwable {
        // Does nothing after destroy; without a loaded ad it reports error 20042 and throws, so
        // this needs onAdLoaded to have run first.
        if (destroyed) {
            return;
        }
        if (adImpl == null) {
            EventReporter.report(sessionId, EventReporter.ERROR, 20042, "ad is null");
            throw new Throwable("Ad is null");
        }
        adImpl.setListener(this);
        adRequest.onRenderStart();
        View adView = adImpl.createAdView(context);
        if (adView != null) {
            // An Android view can have only one parent, so the created view is detached before
            // going into the new container; the container then takes its place under the same
            // parent, appended after that parent's other children.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            FrameLayout container = adImpl.createContainer(context);
            // A null container and a null view end the same way: render failure 20039 is reported
            // through AdBase and to EventReporter under the request's session id.
            if (container == null) {
                reportRenderFailed(20039, "create ad view failed");
                EventReporter.report(adRequest.getSessionId(), EventReporter.ERROR, 20039, "create ad view failed");
            } else {
                container.addView(adView);
                if (parent != null) {
                    parent.addView(container);
                }
                // adImpl keeps the container, not the raw view, as its ad view before it is asked
                // to render.
                adImpl.setAdView(container);
                adImpl.renderAd(context);
            }
        } else {
            reportRenderFailed(20039, "create ad view failed");
            EventReporter.report(adRequest.getSessionId(), EventReporter.ERROR, 20039, "create ad view failed");
        }
    }

    @Override
    public void loadAdWithRequest(Context context, AdRequest request) throws Throwable {
        final float height = request.getHeight();
        final float width = request.getWidth();

        // Non-positive sizes fail at once with -700 and no load is started; a width of 0, for
        // example, never reaches AdSize.
        if (height <= 0 || width <= 0) {
            Logger2.warn("[load] JadSplash err height or width (" + height + " , " + width + ")");
            reportLoadFailed(-700, "Jad wrong height or width");
            reportIllegalSize((int) width, (int) height);
            return;
        }

        // 检测height 和 width 是否合法
        AdSize adSize = AdSize.getSplashSize(width, height);
        // getSplashSize yields the ILLEGAL_SIZE constant for sizes it cannot match, and this check
        // compares by identity against that instance.
        if (AdSize.ILLEGAL_SIZE == adSize) {
            Logger2.warn("[load] JadSplash Ad Size is illegal");
            reportLoadFailed(-700, "Jad wrong height or width");
            reportIllegalSize((int) width, (int) height);
            return;
        }
        // The request keeps the caller's dp size for the layout and carries the creative size of
        // the matched splash size beside it.
        request.setAdWidth(adSize.getWidth());
        request.setAdHeight(adSize.getHeight());
        // The template id picked from the same width and height becomes viewType, which
        // getAdTypeId sends in every later report.
        setViewType(AdTemplate.getSplashTemplateId(width, height));
        this.adLoader.load(context, request, this, SdkConfig.AdType.SPLASH);
    }

    @Override
    public void onAdLoaded(AdResponse adInfo, AdRequest adRequest) {

        if (destroyed) {
            // 广告对象已释放
            EventReporter.report(this.adRequest.getSessionId(),
                    EventReporter.ERROR,
                    20041,
                    "This ad object has been destroyed");
            return;
        }
        // SplashAdView is built from the adRequest parameter, which shadows the field of the same
        // name; the destroyed branch above writes this.adRequest to reach the field.
        adImpl = new SplashAdView(adInfo, adRequest);
        this.getAdInfo().setAdId(this.adImpl.getAdId());
        reportLoadSuccess();
        this.renderAsync();
    }

    @Override
    public void onAdShown(final View view) {
        if (destroyed) {
            return;
        }
        reportRenderSuccess(view);
    }


    @Override
    public void onError(int errCode, String err) {
        if (destroyed) return;
        reportRenderFailed(errCode, err);
    }

    @Override
    public void renderAd(Context context, ViewGroup container) throws Throwable {
        // A null container is an argument error; a null adImpl means no ad has loaded or it was
        // destroyed, and that is thrown as a plain Throwable.
        if (container == null) {
            throw new IllegalArgumentException("root view is null");
        }
        if (adImpl != null) {
            adImpl.attachAdView(context, container);
        } else {
            throw new Throwable("splash showAdImpl error");
        }
    }

    @Override
    public void onSkipButtonClick(View adView) {
        if (destroyed) return;
        // The close report needs the closed view, but the timing report (reportCloseEvent) is
        // sent on every close.
        if (adView != null) {
            reportClose();
        }
        reportCloseEvent();
    }

    @Override
    public void onAdSkipped() {
        // A skip callback sends only the close report, not the timing report that
        // onSkipButtonClick adds.
        if (destroyed) return;
        reportClose();
    }

    @Override
    public void onAdClicked(View view, int type, int clickResult) {
        if (destroyed) return;
        // status must be set before reportClickEvent, which sends it as the click result.
        this.status = clickResult;
        reportClickEvent();
        reportClick();
    }

    @Override
    public void onExposure(View view, int type, boolean exposed, ExposureInfo exposureInfo, int exposureType) {
        if (destroyed) return;
        // A met exposure is reported and passed to the listener. An unmet one reports the failure
        // and then schedules the area ratio check.
        if (exposed) {
            reportExposureSuccess(exposureInfo, exposureType);
            reportExposure();
        } else {
            reportExposureFailure(exposureInfo, exposureType);
            // The ratio check runs after the failure report, so that report still carries the
            // previous ratio and click area type.
            checkExposure();
        }

    }

    @Override
    public void destroy() {
        // AdBase teardown runs first; clearing adImpl afterwards makes a still-pending
        // checkExposure runnable and the URL getters see no ad.
        super.destroy();
        Logger2.info("[load] JadSplash destroy ");
        adImpl = null;
    }

    @Override
    public SdkConfig.AdType getAdType() {
        return SdkConfig.AdType.SPLASH;
    }

    private void checkExposure() {
        try {
            // Without a click area view nothing is measured; the try covers only this scheduling,
            // since the posted runnable runs later, outside it.
            if (adImpl == null || adImpl.getClickAreaView() == null) return;

            exposureRatio = 0;

            // clickAreaType is set at once, but the ratio is set later on the UI thread. A report
            // sent in between carries the new click area type with the old ratio.
            clickAreaType = adImpl.getClickAreaTypeValue();

            // Posting to the view queues the measurement on the UI thread to run later than this
            // call, reading the view's sizes at that time.
            adImpl.getClickAreaView().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside because destroy may have cleared adImpl before the
                    // runnable runs.
                    if (adImpl == null
                            || adImpl.getAdInfo() == null
                            || adImpl.getClickAreaView() == null) {
                        return;
                    }

                    // 实际展示面积占模板面积的百分比
                    int templateSize = (int) ((float) DisplayUtils.dp2px(AppContext.getContext(),
                            adImpl.getAdInfo().getWidth())
                            * DisplayUtils.dp2px(AppContext.getContext(), adImpl.getAdInfo().getHeight()));

                    // A view not yet measured gives 0 here, and so a ratio of 0.
                    int realSize = adImpl.getClickAreaView().getMeasuredWidth() * adImpl.getClickAreaView().getMeasuredHeight();

                    if (templateSize > 0) {
                        // Integer percent of the template area actually shown, truncated toward
                        // zero. For a 360x640 dp template at density 2 (720x1280 = 921600 px) and
                        // a measured 720x1200 view (864000 px), this gives 864000 * 100 / 921600 =
                        // 93. When templateSize is 0, the ratio stays at the 0 set before posting.
                        exposureRatio = realSize * 100 / templateSize;
                    }

                    reportedRatio = exposureRatio;

                }
            });
        } catch (Exception e) {
            Logger2.warn(e.getMessage());
        }
    }

    //------------------------------------------------
    // 广告反馈信息处理
    //-----------------------------------------------

    /**
     * 广告关闭信息反馈
     */
    public void reportCloseEvent() {
        // The action time is stamped first, so all three deltas share it: action minus load, minus
        // render and minus fail time. With load at 10000, render at 10400 and close at 13000 ms,
        // the first two are 3000 and 2600.
        adRequest.setActionTime(System.currentTimeMillis());
        long time1 = adRequest.getActionTime();
        long time2 = adRequest.getLoadTime();
        long time3 = adRequest.getActionTime();
        long time4 = adRequest.getRenderTime();
        long time5 = adRequest.getActionTime();
        long time6 = adRequest.getFailTime();
        // -1 sits in the slot where reportClickEvent sends status; the close action and the
        // current clickAreaType and reportedRatio go along.
        EventReporter.report(requestId,
                placementId,
                SdkConfig.Source.AN,
                SdkConfig.AdType.SPLASH,
                getAdTypeId(),
                SdkConfig.AdAction.CLOSE,
                adRequest.getRequestType(),
                1,
                -1,
                time1 - time2,
                time3 - time4,
                time5 - time6,
                clickAreaType,
                reportedRatio);
    }

    /**
     * 广告曝光信息反馈
     */
    public void reportExposureSuccess(ExposureInfo exposureInfo, int exposureType) {

        // Exposure time is stamped and measured from both load and render; exposureInfo is
        // dereferenced for its code, so it must not be null, and show URLs are reported only after
        // the event.
        adRequest.setExposureTime(System.currentTimeMillis());
        long timeExposure1 = adRequest.getExposureTime();
        long timeLoad1 = adRequest.getLoadTime();
        long timeExposure2 = adRequest.getExposureTime();
        long timeRender1 = adRequest.getRenderTime();
        EventReporter.report(requestId,
                placementId,
                SdkConfig.Source.AN,
                SdkConfig.AdType.SPLASH,
                getAdTypeId(),
                adRequest.getRequestType(),
                1,
                exposureType,
                timeExposure1 - timeLoad1,
                timeExposure2 - timeRender1,
                clickAreaType,
                reportedRatio,
                exposureInfo.getExposureCode());

        // 广告URL反馈
        AdReportManager.getInstance().reportUrls(getShowUrls());
    }

    /**
     * 广告点击信息反馈
     */
    public void reportClickEvent() {
        // Same timing scheme as reportCloseEvent, but with the AD action and the click result held
        // in status; click URLs are reported after the event.
        adRequest.setActionTime(System.currentTimeMillis());
        long time1 = adRequest.getActionTime();
        long time2 = adRequest.getLoadTime();
        long time3 = adRequest.getActionTime();
        long time4 = adRequest.getRenderTime();
        long time5 = adRequest.getActionTime();
        long time6 = adRequest.getFailTime();
        EventReporter.report(requestId,
                placementId,
                SdkConfig.Source.AN,
                SdkConfig.AdType.SPLASH,
                getAdTypeId(),
                SdkConfig.AdAction.AD,
                adRequest.getRequestType(),
                1,
                status,
                time1 - time2,
                time3 - time4,
                time5 - time6,
                clickAreaType,
                reportedRatio);
        // 广告URL反馈
        AdReportManager.getInstance().reportUrls(getClickUrls());
    }

    /**
     * 广告曝光失败信息反馈
     */
    public void reportExposureFailure(ExposureInfo exposureInfo, int exposureType) {

        // The fail time stamped here is the base for the third delta in later reportClickEvent and
        // reportCloseEvent calls. It stays at its earlier value until the first exposure.
        adRequest.setFailTime(System.currentTimeMillis());
        // Both deltas run from the failure time back to load and to render, the same way as the
        // success report, and exposureInfo must again be non-null.
        long timeExposure1 = adRequest.getFailTime();
        long timeLoad1 = adRequest.getLoadTime();
        long timeExposure2 = adRequest.getFailTime();
        long timeRender1 = adRequest.getRenderTime();
        EventReporter.report(requestId,
                placementId,
                SdkConfig.Source.AN,
                SdkConfig.AdType.SPLASH,
                getAdTypeId(),
                adRequest.getRequestType(),
                1,
                exposureType,
                timeExposure1 - timeLoad1,
                timeExposure2 - timeRender1,
                clickAreaType,
                reportedRatio,
                exposureInfo.getExposureCode());
    }

    public void reportCountdownEnd() {
        // The countdown-end report is a JSON string holding the placement id, the splash ad type
        // and the tolerate time from placementParams, sent as INFO 20044.
        JSONObject jo = new JSONObject();
        JsonUtil.put(jo, "pid", placementId);
        JsonUtil.put(jo, "adt", SdkConfig.AdType.SPLASH);
        JsonUtil.put(jo, "toti", placementParams.getTolerateTime());
        EventReporter.report(requestId, EventReporter.INFO, 20044, jo.toString());
    }
}
