/*
 * Runs one ad placement's lifecycle: loading, showing, turning results into listener callbacks,
 * and destroying. startLoad checks the params, the request limiter and the device ids, then posts
 * loadAdInner to ThreadUtils. loadAdInner checks the network and the destroyed flag, builds an
 * AdRequest, starts its session and hands it to the subclass's loadAdWithRequest. Subclasses
 * report results through the report* methods. Each of the callback report methods drops the event
 * once destroyed is set, logs it, and posts a dispatch* task that calls the JadListener and
 * records a tracker code. destroy sets destroyed and clears listener and context, so later
 * callbacks go nowhere.
 */
package com.jd.ad.sdk.adbase;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.request.AdInfo;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.config.AppConfig;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.limit.RequestLimiter;
import com.jd.ad.sdk.report.EventReporter;
import com.jd.ad.sdk.settings.AdConfigProvider;
import com.jd.ad.sdk.tracker.AdEventTracker;
import com.jd.ad.sdk.network.NetworkUtils;
import com.jd.ad.sdk.network.RequestBuilder2;
import com.jd.ad.sdk.template.AdLoader;
import com.jd.ad.sdk.template.NativeAdLoader;
import app.ad.layout.AppContext;
import com.jd.ad.sdk.util.IdGenerator;
import com.jd.ad.sdk.util.JsonUtil;
import app.ad.layout.Logger2;
import app.ad.layout.ThreadUtils;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.model.error.JadErrorBuilder;
import com.jd.ad.sdk.widget.JadCustomController;
import com.jd.ad.sdk.work.JadPlacementParams;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 广告基础类
 */
public abstract class AdBase {

    /**
     * Can be null. The constructor then only logs, and startLoad fails with code 20033 instead of
     * loading.
     */
    public final JadPlacementParams placementParams;
    /**
     * Filled lazily in loadAdInner with the NativeAdLoader singleton when a subclass has not
     * already set one.
     */
    public AdLoader adLoader;
    /**
     * Null until loadAdInner builds it. dispatchLoadFailed checks it before building its debug
     * request.
     */
    public AdRequest adRequest;
    public int status = -1;
    // 关联上下文
    public final WeakReference<Context> contextRef;
    /** 展示类型*/
    public int viewType;

    /**
     * Created eagerly and final, so getAdInfo never returns null.
     */
    public final AdInfo adInfo = new AdInfo();

    // 应用上下文
    public Context context;
    // 广告事件回调监听
    public JadListener listener;
    /**
     * 广告事件追踪
     */
    public AdEventTracker eventTracker;
    /**
     * Copied from placementParams in loadAdInner, so callbacks logged before a load started print
     * null here.
     */
    public String placementId;
    /**
     * A fresh id from IdGenerator on every loadAdInner run. It goes into the request, the failure
     * debug body and the stats and render events.
     */
    public String requestId;
    public String sessionId;
    /**
     * Volatile because destroy() may run on the caller's thread while tasks posted to ThreadUtils
     * read the flag.
     */
    public volatile boolean destroyed;

    /**
     * The application context is kept in context so the ad does not hold an Activity through it;
     * the caller's original context goes to contextRef, which interstitial display reads. A null
     * context falls back to AppContext.
     */
    public AdBase(Context context, JadPlacementParams placementParams, JadListener listener) {
        this.placementParams = placementParams;
        // 默认使用应用上下文
        this.context = context != null ? context.getApplicationContext() : AppContext.get();
        // Keeps the raw argument, possibly null, so showAd(ViewGroup) can give interstitials the
        // caller's own context.
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        if (placementParams == null) {
            Logger2.error("error input  parameter JadPlacementParams ! please check");
        } else {
            // The base createTracker returns null, so every tracker call in this class is guarded
            // by a null check.
            this.eventTracker = createTracker(placementParams.getTolerateTime());
            // Loads placement configuration at construction; loadAdInner reads it back with
            // AdConfigProvider.getConfig(placementId).
            AdConfigProvider.load(placementParams);
        }
    }

    /**
     * 创建广告统计项
     */
    public AdEventTracker createTracker(float tolerateTime) {
        // Subclasses override this to supply a tracker; a null result disables every tracking step
        // below.
        return null;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Called by renderAsync with getContext(), which is null after destroy().
     */
    public abstract void loadAd(Context context) throws Throwable;

    /**
     * Called last in loadAdInner, on the ThreadUtils task, with the built request whose config and
     * session are already set.
     */
    public abstract void loadAdWithRequest(Context context, AdRequest adRequest) throws Throwable;

    /**
     * 加载广告数据 (子类禁止重写)
     */
    private void loadAdInner() throws Throwable {
        if (placementParams == null) {
            reportLoadFailed(20033, "params is null");
            EventReporter.report(
                    EventReporter.CATEGORY_AD,
                    EventReporter.TYPE_LOAD,
                    20033,
                    buildParamsJson());
            return;
        }
        placementId = placementParams.getPlacementId();
        // An empty id fails both ways, as a listener callback and as an event carrying the params
        // JSON.
        if (TextUtils.isEmpty(placementId)) {
            reportLoadFailed(20011, "placement id is null");
            EventReporter.report(
                    EventReporter.CATEGORY_AD,
                    EventReporter.TYPE_LOAD,
                    20011,
                    buildParamsJson());
            return;
        }

        Logger2.info("================= Start ============== ");

        // step 01 check ad
        JadError error = checkAdAvailability();
        // Only network loss (20020) or a destroyed instance (20022) ends up here. The event gets
        // the code, and the listener gets code and message.
        if (null != error) {
            EventReporter.report(
                    EventReporter.CATEGORY_AD,
                    EventReporter.TYPE_LOAD,
                    error.getCode(),
                    buildParamsJson());
            reportLoadFailed(error.getCode(), error.getMessage());
            return;
        }
        // 创建请求ID
        requestId = IdGenerator.generate();
        // Every field comes from placementParams except the app id, the ad type from the subclass,
        // and the new requestId.
        adRequest = new AdRequest.AdRequestBuilder()
                .appId(JadYunSdk.getAppId())
                .placementId(placementId)
                .size(placementParams.getWidth(), placementParams.getHeight())
                .skipTime(placementParams.getSkipTime())
                .hideClose(placementParams.isHideClose())
                .adType(getAdType())
                .requestId(requestId)
                .loadTime(placementParams.getLoadTime())
                .clickAreaType(placementParams.getClickAreaType())
                .build();
        // create sessionId
        sessionId = adRequest.start();
        // 获取并设置配置
        adRequest.setConfig(AdConfigProvider.getConfig(placementId));
        // 执行后续加载任务
        if (adLoader == null) {
            // Falls back to the shared native loader only when nothing was set earlier.
            adLoader = NativeAdLoader.getInstance();
        }
        // getContext() may already be null if destroy() ran on another thread after
        // checkAdAvailability passed.
        loadAdWithRequest(getContext(), adRequest);
    }

    /**
     * 显示广告
     *
     * @param context 上下文对象
     */
    private void showAd(Context context, ViewGroup adContainer) {
        // When destroyed, reportClose also sees the flag and returns at once, so only the log line
        // has an effect here.
        if (destroyed) {
            Logger2.error("\u5f53\u524d\u5e7f\u544a\u5b9e\u4f8b\u5df2\u7ecf\u9500\u6bc1\uff0c\u8bf7\u91cd\u65b0\u521b\u5efa");
            reportClose();
        } else {
            try {
                // A throw from renderAd becomes a dismiss callback plus an error event with code
                // 20030 and the exception message.
                renderAd(context, adContainer);
            } catch (Throwable e) {
                Logger2.error("error for show ad: " + e.getMessage());
                reportClose();
                EventReporter.report(EventReporter.CATEGORY_AD, EventReporter.TYPE_ERROR, 20030, e.getMessage());
            }
        }
    }

    /**
     * Called with an Activity and a null container from showAd(Activity), or with a context and a
     * container from showAd(ViewGroup).
     */
    public abstract void renderAd(Context context, ViewGroup adContainer) throws Throwable;

    /**
     * Interstitials render with the caller's original context, which may be null once it is
     * collected. Other types render with the application context from AppContext.
     */
    @Deprecated
    public final void showAd(ViewGroup adContainer) {
        // Rendering is posted to ThreadUtils, so the caller returns before renderAd runs.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (getAdType() == SdkConfig.AdType.INTERSTITIAL) {
                    showAd(contextRef.get(), adContainer);
                } else {
                    showAd(AppContext.get(), adContainer);
                }
            }
        });
    }

    /**
     * Passes a null container, so renderAd must handle the Activity-only case itself.
     */
    public final void showAd(final Activity activity) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                showAd(activity, null);
            }
        });
    }

    /**
     * 返回当前广告类型
     *
     * @return AdType
     */
    public abstract SdkConfig.AdType getAdType();

    /**
     * 上报点击
     */
    public void reportClick() {
        // The destroyed check happens before posting. If destroy() runs in between, dispatchClick
        // still runs but finds a null listener.
        if (!destroyed) {
            Logger2.info("[AdCallback] clicked, placementId: " + placementId);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    dispatchClick();
                }
            });
        }
    }

    /**
     * 上报广告渲染成功
     *
     * @param view 展示View
     */
    public void reportRenderSuccess(final View view) {
        if (!destroyed) {
            Logger2.info("[AdCallback] render success, placementId: " + placementId);
            // Records load-to-render timing synchronously before the callback, which needs
            // adRequest already built by loadAdInner.
            reportStats();
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    dispatchRenderSuccess(view);
                }
            });
        }
    }

    /**
     * 上报取消dismiss
     */
    public void reportClose() {
        // Dismiss is the only callback whose dispatch clears the listener afterward.
        if (!destroyed) {
            Logger2.info("[AdCallback] close, placementId: " + placementId);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    dispatchDismiss();
                }
            });
        }
    }

    /**
     * Shared by every load failure path: 20033, 20011, 20045, 20029, network and destroyed errors,
     * and limiter codes.
     */
    public void reportLoadFailed(final int code, final String message) {
        if (!destroyed) {
            Logger2.info("[AdCallback] load failed, placementId:" + placementId + ", " + code + ", " + message);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    dispatchLoadFailed(code, message);
                }
            });
        }
    }

    /**
     * Like the other report methods: ignored once destroyed, otherwise logged and dispatched on
     * ThreadUtils.
     */
    public void reportLoadSuccess() {
        if (!destroyed) {
            Logger2.info("[AdCallback] load success, placementId: " + placementId);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    dispatchLoadSuccess();
                }
            });
        }
    }


    /**
     * Dispatches dispatchRenderFailed on ThreadUtils, which fills in a default message when the
     * one given is empty.
     */
    public void reportRenderFailed(final int code, final String message) {
        if (!destroyed) {
            Logger2.info("[AdCallback] render failed,  placementId:" + placementId + ",  " + code + ", " + message);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    dispatchRenderFailed(code, message);
                }
            });
        }
    }

    /**
     * Only forwards to the listener; no tracker code is recorded for exposure.
     */
    public void reportExposure() {
        if (!destroyed) {
            Logger2.info("[AdCallback] exposure, placementId: " + placementId);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    dispatchExposure();
                }
            });
        }
    }

    /**
     * Only sets the flag and clears two fields. Tasks already posted still run and see a null
     * listener and context.
     */
    public void destroy() {
        destroyed = true;
        listener = null;
        context = null;
    }

    /**
     * Defaults to true; subclasses may override it.
     */
    public boolean isReusable() {
        return true;
    }

    /**
     * The application context picked in the constructor, or null after destroy().
     */
    public Context getContext() {
        return context;
    }

    /**
     * For placementId "123" and an ad type whose ordinal is 2, this yields {"pid":"123","adt":2}.
     */
    public String buildParamsJson() {
        final JSONObject object = new JSONObject();
        JsonUtil.put(object, "pid", placementId);
        JsonUtil.put(object, "adt", getAdType().ordinal());
        return object.toString();
    }

    public final AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Order matters: params check, size warning, limiter gate, load-time stamp, request tracking,
     * device-id check, then the async load.
     */
    public final void startLoad() {
        if (this.placementParams == null) {
            reportLoadFailed(20033, "params is null");
            EventReporter.report(
                    EventReporter.CATEGORY_AD,
                    EventReporter.TYPE_LOAD,
                    20033,
                    buildParamsJson());
            return;
        }
        // Only logs a warning; a width above 400 does not stop the load.
        if (placementParams.getWidth() > 400) {
            Logger2.error("\u26a0\ufe0f\u4f20\u5165\u7684\u5c3a\u5bf8\u4e3a\uff08" + placementParams.getWidth() + "\uff0c" + placementParams.getHeight() + ")\uff0c \u8bf7\u68c0\u67e5\u4f20\u5165\u5c3a\u5bf8\u7684\u5355\u4f4d\u662f\u5426\u4e3adp\uff01");
        }
        // 请求入口拦截判断
        if (isRequestBlocked(placementParams)) {
            // isRequestBlocked has already sent the failure callback and the error event.
            return;
        }
        // 从此处起算广告请求时间
        placementParams.setLoadTime(System.currentTimeMillis());

        // The request is tracked before the device-id check, so a tracked request can still fail
        // with 20045.
        if (eventTracker != null) {
            eventTracker.trackRequest();
        }
        // A missing controller is only logged, and loading continues without the device-id check.
        JadCustomController customController = JadYunSdk.getController();
        if (customController == null) {
            Logger2.error("JadCustomController can not be null !");
        } else {
            String oaid = customController.getOaid();
            boolean canReadPhoneState = customController.isCanUsePhoneState();
            String imei = customController.getDevImei();
            boolean isOaidAvail = true, isImeiAvail = true;
            if (TextUtils.isEmpty(oaid)) {
                Logger2.error("oaid can not be null !");
                Logger2.info("\u26a0\ufe0f oaid\u83b7\u53d6\u4e0d\u6b63\u5e38\uff0c\u8bf7\u6ce8\u610f\u5b9e\u73b0oaid\u63a5\u53e3");
                isOaidAvail = false;
            } else {
                Logger2.info("\u2705 oaid\u83b7\u53d6\u6b63\u5e38");
            }
            // IMEI counts as missing only when phone-state use is off and no IMEI is supplied.
            // When canReadPhoneState is true it always counts as available.
            if (!canReadPhoneState && TextUtils.isEmpty(imei)) {
                Logger2.error("imei can not be null !");
                Logger2.info("\u26a0\ufe0f imei\u83b7\u53d6\u4e0d\u6b63\u5e38\uff0c\u8bf7\u6ce8\u610f\u5b9e\u73b0imei\u63a5\u53e3");
                isImeiAvail = false;
            } else {
                Logger2.info("\u2705 imei\u83b7\u53d6\u6b63\u5e38");
            }

            // Fails only when both ids are missing. An empty oaid with a non-empty IMEI still
            // loads.
            if (!isOaidAvail && !isImeiAvail) {
                reportLoadFailed(20045, "oaid or imei is not set!");
                return;
            }
        }

        // The inner catch handles throws from loadAdInner on the worker task; this outer one
        // handles failure to post the task. Both report 20029.
        try {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadAdInner();
                    } catch (Throwable e) {
                        reportLoadFailed(20029, e.getMessage());
                        EventReporter.report(
                                EventReporter.CATEGORY_AD,
                                EventReporter.TYPE_ERROR,
                                20029,
                                e.getMessage());
                        Logger2.error("loadAdInner error :" + e.getMessage());
                    }
                }
            });
        } catch (Throwable e) {
            reportLoadFailed(20029, e.getMessage());
            EventReporter.report(
                    EventReporter.CATEGORY_AD,
                    EventReporter.TYPE_ERROR,
                    20029,
                    e.getMessage());
            Logger2.error("loadAd error :" + e.getMessage());
        }
    }


    /**
     * 请求入口拦截
     *
     * @param params 广告调用参数
     * @return 是否已被拦截 (返回 true 表示不可请求，否则继续请求)
     */
    private boolean isRequestBlocked(JadPlacementParams params) {
        // The limiter returns an int from getErrorMessage, used as the failure code for both the
        // callback and the event.
        int type = RequestLimiter.getInstance().resolveType(false, params.getType());
        boolean isBlocked = RequestLimiter.getInstance().isBlocked(type, params.getPlacementId());
        if (isBlocked) {
            reportLoadFailed(RequestLimiter.getInstance().getErrorMessage(type), "request error");
            EventReporter.report(
                    EventReporter.CATEGORY_AD,
                    EventReporter.TYPE_ERROR,
                    RequestLimiter.getInstance().getErrorMessage(type),
                    "request error");
        }
        return isBlocked;
    }

    /**
     * Failures here count as render failures (20032), and the event is reported under requestId
     * instead of a category constant.
     */
    public void renderAsync() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadAd(getContext());
                } catch (Throwable e) {
                    Logger2.error("render ad error", e.getMessage());
                    reportRenderFailed(20032, e.getMessage());
                    EventReporter.report(
                            requestId,
                            EventReporter.TYPE_RENDER,
                            20032,
                            e.getMessage());
                }
            }
        });
    }

    private void dispatchLoadSuccess() {
        if (listener != null) {
            listener.onAdLoadSuccess();
        }
    }

    private void dispatchLoadFailed(int code, String message) {
        // Read once: destroy() may clear both fields on another thread while this runs.
        final JadListener listener = this.listener;
        final Context context = this.context;
        // 上报错误, 记录错误数据
        if (eventTracker != null) {
            // Tracker code 6 marks load failure, 7 render failure, 5 dismiss and 2 render success
            // in this class.
            eventTracker.track(6);
        }
        // The tracker is recorded even after destroy; only the callback needs a listener.
        if (listener == null) {
            return;
        }
        // The curl debug log needs a built request and a live context; otherwise only the callback
        // fires.
        if (adRequest != null && context != null) {
            final String url = RequestBuilder2.buildUrl(AppConfig.getBaseUrl(), adRequest.getParams());
            byte[] body = RequestBuilder2.buildBody(context.getApplicationContext(), adRequest, requestId);
            if (null != body) {
                Logger2.error("curl -v -H 'content-type:application/x-www-form-urlencoded' '" + url + "' -X POST -d '" + new String(body) + "'");
            }
        }
        // An empty or null message is replaced so the listener always receives text.
        if (TextUtils.isEmpty(message)) {
            message = "ad load failed!";
        }
        listener.onAdLoadFailed(code, message);
    }

    /**
     * Public and not posted to ThreadUtils, so it runs on whatever thread calls it.
     */
    public void dispatchRenderFailed(int code, String message) {
        // render error
        if (eventTracker != null) {
            eventTracker.track(7);
        }
        if (listener != null) {
            if (TextUtils.isEmpty(message)) {
                message = "ad render failed!";
            }
            listener.onAdRenderFailed(code, message);
        }
    }

    public void dispatchClick() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /**
     * Clearing the listener after dismiss means any later callback for this instance is dropped.
     */
    public void dispatchDismiss() {
        // dismissed
        if (eventTracker != null) {
            eventTracker.track(5);
        }
        if (listener != null) {
            listener.onAdDismissed();
        }
        listener = null;
    }

    public void dispatchExposure() {
        if (listener != null) {
            listener.onAdExposure();
        }
    }

    private void dispatchRenderSuccess(final View view) {
        // Off the main thread this only logs; the callback still runs on the current thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Logger2.error("seven_back===thread error!!");
        }
        if (listener == null) {
            return;
        }
        // A null view becomes render failure 20023, even though the render was reported as a
        // success.
        if (view == null) {
            // render error
            if (eventTracker != null) {
                eventTracker.track(7);
            }
            listener.onAdRenderFailed(20023, "ad view is null");
            return;
        }
        // 清除从父视图中移除
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // render success
        if (eventTracker != null) {
            // The view is detached from any old parent first, so the listener can add it to a new
            // container.
            eventTracker.track(2);
        }
        listener.onAdRenderSuccess(view);
    }

    /**
     * The network is checked before the destroyed flag, so a destroyed instance with no network
     * reports 20020.
     */
    private JadError checkAdAvailability() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return JadErrorBuilder.buildError(
                    20020,
                    "Network is not available,please check network");
        }
        if (destroyed) {
            return JadErrorBuilder.buildError(20022, "This ad object has been destroyed ");
        }
        return null;
    }


    /**
     * Duration is end minus start: a start of 1000 and an end of 1350 reports 350 milliseconds.
     */
    public void reportStats() {
        adRequest.setEndTime(System.currentTimeMillis());
        long sTime = adRequest.getStartTime();
        long eTime = adRequest.getEndTime();
        EventReporter.report(requestId,
                adRequest.getParams(),
                SdkConfig.Source.AN,
                getAdType(),
                adRequest.getReportType(), 1,
                eTime - sTime,
                1);
    }

}
