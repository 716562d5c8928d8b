/*
 * Connects a native ad's host views to click, touch, close and exposure handling, and sends the
 * matching show, click and close reports. The constructor stores the container and content views
 * in a ViewHolder and estimates the exposed area. When a listener is given, it also wires touch
 * recording, an ExposureTracker tied to window attach and detach, content-view clicks that may
 * open a deep link or web page, and action-view clicks that close the ad (through a skip countdown
 * for splash ads). Touches on every wired view go into one lazily made AdContext, which later
 * fills link macros and click report URLs. The closed flag lets closing happen once until the
 * container is attached again. The report methods stamp times on the slot and send durations
 * measured from its load times.
 */
package com.jd.ad.sdk.nativeview;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.settings.AdConfigProvider;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.core.an.JadSkipInterface;
import com.jd.ad.sdk.exposure.ExposureTracker;
import com.jd.ad.sdk.bean.AdMaterial;
import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.state.ExposureState;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.report.AdReportManager;
import com.jd.ad.sdk.report.EventReporter;
import com.jd.ad.sdk.template.AdTemplate;
import com.jd.ad.sdk.model.AdContext;
import app.ad.layout.AppContext;
import com.jd.ad.sdk.util.DisplayUtils;
import com.jd.ad.sdk.util.LinkUtils;
import app.ad.layout.Logger2;
import com.jd.ad.sdk.model.ExposureInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 信息流广告
 * 负责 信息流广告 点击监听器、曝光监听的处理
 */
public class NativeAdInteraction {

    /**
     * Null after release(); each callback to it in this class is guarded by a null check.
     */
    public JadNativeAdInteractionListener adListener;//广告交互回调
    /**
     * Read when an event happens, not captured, so the content-click path and the posted area
     * measure see null after release() and skip their work.
     */
    public JadNativeAd nativeAd;//广告数据对象
    public ViewHolder viewHolder;//广告原生view 和广告点击view 封装的对象

    /**
     * Assigned in the constructor. init runs only once the container is attached to a window, and
     * closeAd and onAdClicked call forceExpose on it.
     */
    public final ExposureTracker visibilityMonitor;//曝光监控器 用于监控 广告view 曝光监听
    /**
     * Makes closeAd act once. Attaching the container to a window resets it to false, so a
     * detached and reattached ad can close again.
     */
    public boolean closed = false;//广告view是否已经关闭 默认false 未关闭
    /**
     * Created lazily by getTouchTracker. Touch listeners feed it events, click links resolve
     * macros from it, and click report URLs are built with it.
     */
    public AdContext touchTracker; // 每个广告要独享这个参数

    /**
     * Stays 0 when the views are missing or the slot area is zero. Non-splash ads keep 0 here with
     * exposePercent 100.
     */
    public int exposeStatus = 0;//上报字段：曝光状态：4（达到显示区域的100%面积）/5（未达到显示区域的100%面积）
    public int exposePercent = 0;//上报字段：曝光占比
    /**
     * Stays -1 until a content-view click sets it. A click whose deep-link flag is not "1" leaves
     * the earlier value, and reportClick sends that value.
     */
    public int reportType = -1;//上报字段：点击类型：0（web）/1（深度链接打开）

    public NativeAdInteraction(ExposureState exposureState, ViewGroup nativeView, List<View> contentViews, List<View> actionViews,
                               JadNativeAdInteractionListener adListener, JadNativeAd nativeAd) {
        super();
        visibilityMonitor = new ExposureTracker();

        this.viewHolder = new ViewHolder();
        viewHolder.init(nativeView, contentViews, actionViews);
        this.adListener = adListener;
        this.nativeAd = nativeAd;

        // Runs before any wiring, so the fields hold first values before a report can be sent. For
        // splash ads the measured values arrive later from posted runnables.
        this.computeExposure();

        // Without a listener only the area estimate is done; no touch, click or exposure wiring
        // happens.
        if (adListener != null) {
            this.setupTouch(nativeView);
            this.startExposureMonitor(exposureState, nativeView, actionViews);

            if (this.nativeAd != null) {
                if (this.nativeAd.getAdTypeCode() == SdkConfig.AdType.INTERSTITIAL.getCode()) {
                    // Interstitial content clicks also close the ad after the click report,
                    // without sending a close report.
                    setActionClickListeners(contentViews, nativeAd != null ? nativeAd.getAdMaterials() : null, true);
                }else {
                    setActionClickListeners(contentViews, nativeAd != null ? nativeAd.getAdMaterials() : null, false);
                }
                // Splash action views close through the skip countdown controller. Other types
                // simply close on click and send a close report.
                if (this.nativeAd.getAdTypeCode() == SdkConfig.AdType.SPLASH.getCode()) {
                    setupSkipAndClick(actionViews);
                } else {
                    setClickListeners(actionViews);
                }
            }
        }
    }

    /**
     * 计算曝光状态和曝光占比
     */
    private void computeExposure() {
        // Any exception is logged and leaves exposeStatus and exposePercent at whatever they held.
        try {
            if (viewHolder == null) {
                exposeStatus = 0;
                exposePercent = 0;
                return;
            }
            final ViewGroup adContainerView = viewHolder.getGroup();
            final List<View> exposureViews = viewHolder.getViews();
            if (adContainerView == null) {
                exposeStatus = 0;
                exposePercent = 0;
                return;
            }

            if (exposureViews == null || exposureViews.size() == 0) {
                exposeStatus = 0;
                exposePercent = 0;
                return;
            }

            //曝光区域判断
            if (nativeAd == null || nativeAd.getAdTypeCode() == SdkConfig.AdType.SPLASH.getCode()) {
                for (final View view : exposureViews) {
                    // A null entry stops the loop, so views after it are never measured, while
                    // views before it have already posted their measure.
                    if (view == null) {
                        return;
                    }

                    // Posted so the measure runs later on the UI thread, after the constructor
                    // returns, giving layout a chance to fill in measured sizes.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again at run time because release() may have cleared
                            // nativeAd by then.
                            if (nativeAd != null && nativeAd.getSlot() != null && view != null) {
                                //总面积，用于上报曝光占比和曝光状态
                                int total_size = (int) ((float) DisplayUtils.dp2px(AppContext.getContext(), nativeAd.getSlot().getWidth()) * DisplayUtils.dp2px(AppContext.getContext(), nativeAd.getSlot().getHeight()));

                                int child_view_width = view.getMeasuredWidth();
                                int child_view_height = view.getMeasuredHeight();

                                // totalArea adds up across every posted view and is never reset;
                                // the percent stops at 100. For example, a 100x50 dp slot at
                                // density 2 gives total_size 200*100 = 20000. One measured 200x100
                                // view then gives 100 and status 4, and a second identical view
                                // keeps it at 100.
                                totalArea += child_view_width * child_view_height;
                                // A zero slot area gives status 0 and percent 0 rather than
                                // dividing by zero.
                                if (total_size > 0) {
                                    setExposePercent(NativeAdInteraction.this, Math.min(100, totalArea * 100 / total_size)); //曝光占比
                                    if (totalArea < total_size) {
                                        setExposeStatus(NativeAdInteraction.this, 5);
                                    } else {
                                        setExposeStatus(NativeAdInteraction.this, 4);
                                    }
                                } else {
                                    setExposeStatus(NativeAdInteraction.this, 0);
                                    setExposePercent(NativeAdInteraction.this, 0);
                                }
                            }
                        }
                    });
                }
            } else {
                exposeStatus = 0;
                exposePercent = 100;
            }
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
    }

    //统计曝光总面积
    public int totalArea = 0;

    /**
     * 关闭广告
     *
     * @param view
     */
    private void closeAd(View view, boolean reportClose) {
        // Repeat calls do nothing. For example, a click close followed by the detach close sends
        // one close report and one nativeAdDidClose.
        if (!closed) {
            if (visibilityMonitor != null) {
                // forceExpose runs before the ad is marked closed, reported and passed to the
                // listener.
                visibilityMonitor.forceExpose();
            }
            closed = true;
            // Detach, countdown end and the interstitial close after a click all pass false, so
            // they send no close report.
            if (reportClose) {
                reportClose();
            }
            if (adListener != null) {
                adListener.nativeAdDidClose(nativeAd, view);
            }
        }
    }

    /**
     * 设置触摸监听
     *
     * @param nativeView
     */
    private void setupTouch(ViewGroup nativeView) {
        setTouchListener(nativeView);
    }

    /**
     * 处理曝光状态
     *
     * @param adContainerView
     * @param shown
     * @param info
     * @param showJudgeType
     */
    private void handleExposure(ViewGroup adContainerView, boolean shown, ExposureInfo info, int showJudgeType) {
        // onExpose from the tracker arrives with shown true and sends the delayed-show report plus
        // the visible callback. onVisible and onInvisible arrive with false and send the plain
        // show report with judge type 0 or 3.
        if (shown) {//已到达曝光条件
            reportDelayedShow(info, showJudgeType);
            if (adListener != null) {
                adListener.nativeAdBecomeVisible(nativeAd);
            }
        } else {//未到达曝光条件
            reportShow(info, showJudgeType);
        }
    }

    /**
     * 开启曝光监控
     */
    private void startExposureMonitor(ExposureState exposureState, ViewGroup group, List<View> views) {
        if (group == null) {
            return;
        }
        // Already attached: the tracker starts now. Otherwise the tracker waits for the first
        // attach.
        if (group.isAttachedToWindow()) {
            if (nativeAd == null) {
                return;
            }
            if (visibilityMonitor != null) {
                closed = false;
                visibilityMonitor.init(exposureState, nativeAd.getAdTypeCode(), group, new ExposureTracker.ExposureListener() {
                    @Override
                    public void onExpose(long currentTime, ExposureInfo info, int showJudgeType) {
                        handleExposureOf(NativeAdInteraction.this, group, true, info, showJudgeType);
                    }

                    @Override
                    public void onVisible(ExposureInfo info) {
                        handleExposureOf(NativeAdInteraction.this, group, false, info, 0);
                    }

                    @Override
                    public void onInvisible(ExposureInfo info) {
                        handleExposureOf(NativeAdInteraction.this, group, false, info, 3);
                    }
                });
                // In this branch, reattaching only clears closed; the tracker is not initialised
                // again.
                group.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        setClosed(NativeAdInteraction.this, false);
                    }

                    @Override//窗体 离开时调用 即窗口关闭时调用
                    public void onViewDetachedFromWindow(View view) {
                        // Leaving the window closes the ad without a close report.
                        closeAdOf(NativeAdInteraction.this, view, false);
                    }
                });
            }

        } else {
            // Not yet attached: each attach clears closed and calls init on the tracker again.
            group.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // A null nativeAd, for example after release(), skips the tracker.
                    if (nativeAd == null || visibilityMonitor == null) {
                        return;
                    }
                    setClosed(NativeAdInteraction.this, false);
                    visibilityMonitor.init(exposureState, nativeAd.getAdTypeCode(), group, new ExposureTracker.ExposureListener() {
                        @Override
                        public void onExpose(long currentTime, ExposureInfo info, int showJudgeType) {
                            handleExposureOf(NativeAdInteraction.this, group, true, info, showJudgeType);
                        }

                        @Override
                        public void onVisible(ExposureInfo info) {
                            handleExposureOf(NativeAdInteraction.this, group, false, info, 0);
                        }

                        @Override
                        public void onInvisible(ExposureInfo info) {
                            handleExposureOf(NativeAdInteraction.this, group, false, info, 3);
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    closeAdOf(NativeAdInteraction.this, v, false);
                }
            });
        }
    }

    /**
     * Sets click listeners that close the ad on each view.
     *
     * @param views
     */
    //对所有actionView 设置点击关闭监听
    private void setClickListeners(List<View> views) {
        // Each view's existing click listener is replaced, and touch recording is added.
        if (views == null || views.isEmpty()) {
            return;
        }
        for (final View adView : views) {
            if (adView == null) {
                continue;
            }
            try {
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeAdOf(NativeAdInteraction.this, v, true);
                    }
                });
            } catch (Exception e) {
                Logger2.error("[click] " + e.getMessage());
            }
            setTouchListener(adView);
        }
    }

    /**
     * Only the first material is read, once, when the listeners are set. A null or empty material
     * list leaves the views with no click or touch listener.
     */
    private void setActionClickListeners(List<View> views, final List<AdMaterial> materialList, final boolean isFinish) {
        if (materialList == null || materialList.isEmpty()) {
            return;
        }
        final AdMaterial material = materialList.get(0);
        if (material == null) {
            return;
        }
        final String deepLink = material.getDeepLink();//深度链接
        final String url = material.getWebUrl();//html5链接
        // Only "1" lets a click navigate. Any other value, or an ad with no context, still reports
        // the click but opens nothing.
        final String flag = material.getDeepLinkFlag();

        // An exception stops wiring the remaining views and is logged.
        try {
            for (final View adView : views) {
                if (adView == null) {
                    continue;
                }
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at click time, so clicks after release() do nothing.
                        if (getNativeAd(NativeAdInteraction.this) != null) {
                            if (getNativeAd(NativeAdInteraction.this).getContext() != null && "1".equals(flag)) {
                                //深度链接优先级最高，若deeplink为空或打开失败，则使用html5链接
                                if (!TextUtils.isEmpty(deepLink) && supportsDeepLinkOf(NativeAdInteraction.this)) {
                                    // Macros are resolved at click time, after the touch listener
                                    // has already recorded this tap's events.
                                    String deepLinkUrl = LinkUtils.resolveMacros(deepLink, touchTrackerOf(NativeAdInteraction.this));
                                    String webUrl = LinkUtils.resolveMacros(url, touchTrackerOf(NativeAdInteraction.this));
                                    setReportType(NativeAdInteraction.this, 1);
                                    if (!LinkUtils.tryOpenLink(getNativeAd(NativeAdInteraction.this).getContext(), deepLinkUrl)) {
                                        setReportType(NativeAdInteraction.this, 0);
                                        LinkUtils.openWebview(getNativeAd(NativeAdInteraction.this).getContext(), webUrl);
                                    }
                                } else {
                                    setReportType(NativeAdInteraction.this, 0);
                                    LinkUtils.openWebview(getNativeAd(NativeAdInteraction.this).getContext(), LinkUtils.resolveMacros(url, touchTrackerOf(NativeAdInteraction.this)));
                                }
                            }
                            // Runs after navigation so reportType holds this click's value when
                            // reportClick reads it.
                            handleClick(NativeAdInteraction.this, adView);
                            if (isFinish) {
                                // Interstitials close with a null view and no close report.
                                closeAdOf(NativeAdInteraction.this, null, false);
                            }
                        }
                    }
                });
                setTouchListener(adView);
            }
        } catch (Exception e) {
            Logger2.error("[click] " + e.getMessage());
        }
    }

    /**
     * These static forwarders give the anonymous listeners access to this instance's private
     * methods and fields.
     */
    public static void handleClick(NativeAdInteraction nativeAdInteraction, View v) {
        nativeAdInteraction.onAdClicked(v);
    }

    public static void closeAdOf(NativeAdInteraction nativeAdInteraction, View v, boolean isReportClose){
        nativeAdInteraction.closeAd(v, isReportClose);
    }

    public static void handleExposureOf(NativeAdInteraction nativeAdInteraction, ViewGroup adContainerView, boolean shown, ExposureInfo info, int showJudgeType){
        nativeAdInteraction.handleExposure(adContainerView, shown, info, showJudgeType);
    }

    /**
     * Returns the value it was given.
     */
    public static boolean setClosed(NativeAdInteraction nativeAdInteraction, boolean closed){
        nativeAdInteraction.closed = closed;
        return closed;
    }

    /**
     * Creates the tracker on first use.
     */
    public static AdContext touchTrackerOf(NativeAdInteraction nativeAdInteraction){
        return nativeAdInteraction.getTouchTracker();
    }
    /**
     * 当广告views被点击时调用
     *
     * @param view
     */
    private void onAdClicked(View view) {
        // The host hears of the click first, then exposure is forced, then the click is reported.
        if (adListener != null) {
            adListener.nativeAdDidClick(nativeAd, view);
        }

        // 强制曝光
        if (visibilityMonitor != null) {
            visibilityMonitor.forceExpose();
        }
        reportClick();//在此处点击上报
    }

    /**
     * 设置触摸监听
     *
     * @param view
     */
    private void setTouchListener(View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        // Fetched once, so every view wired by this instance feeds the same AdContext.
        final AdContext touchTracker = getTouchTracker();
        // Being clickable makes the view consume ACTION_DOWN and keep receiving the rest of the
        // gesture. Without it, a view with no click handling would record only the down event.
        view.setClickable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchTracker.recordTouch(event);
                // Returns false so the event still reaches the view's own handling and its click
                // listener fires.
                return false;
            }
        });
    }

    /**
     * Breadth-first walk that returns the root plus every descendant. A view that is not a group,
     * or null, gives a set with just that one element.
     */
    public Set<View> collectViews(View viewGroup) {
        Set<View> views = new HashSet<>();
        if (viewGroup instanceof ViewGroup) {
            ViewGroup adContainerView = (ViewGroup) viewGroup;
            LinkedList<ViewGroup> nodes = new LinkedList<>();
            nodes.add(adContainerView);
            views.add(adContainerView);
            while(!nodes.isEmpty()) {
                ViewGroup first = nodes.removeFirst();
                for(int i = 0 ; i < first.getChildCount(); i++){
                    views.add(first.getChildAt(i));
                    if(first.getChildAt(i) instanceof ViewGroup) {
                        nodes.addLast((ViewGroup) first.getChildAt(i));//顺着根view层层遍历 找到所有viewGroup 并添加到Views
                    }
                }
            }
        } else {
            views.add(viewGroup);
        }

        return views;
    }

    //通过反射在view原有的点击监听之外额外包装一个点击监听
    public void wrapClickListener(View view, View.OnClickListener clickListener) throws Exception{
        // Reads the click listener out of the hidden ListenerInfo through reflection and swaps in
        // a ChainedClickListener that runs clickListener before it. Any reflection failure is
        // thrown to the caller.
        Method method = View.class.getDeclaredMethod("getListenerInfo");
        method.setAccessible(true);
        Object listenerInfo = method.invoke(view);

        Class listenerInfoClz = Class.forName("android.view.View$ListenerInfo");
        Field field = listenerInfoClz.getDeclaredField("mOnClickListener");
        field.setAccessible(true);
        // origin is null when the view has no click listener; the chain then runs only the added
        // one.
        View.OnClickListener origin = (View.OnClickListener) field.get(listenerInfo);
        View.OnClickListener newListener = new ChainedClickListener(origin, clickListener);
        field.set(listenerInfo, newListener);
    }

    /**
     * The added listener runs first. Any Throwable from it is printed and swallowed so the
     * original still runs. Exceptions from the original propagate.
     */
    public static class ChainedClickListener implements View.OnClickListener {

        public View.OnClickListener originalListener;
        public View.OnClickListener addedListener;

        public ChainedClickListener(View.OnClickListener originalListener, View.OnClickListener addedListener) {
            this.originalListener = originalListener;
            this.addedListener = addedListener;
        }

        public void onClick(View view) {

            if(addedListener != null) {
                try {
                    addedListener.onClick(view);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }

            if (originalListener != null) {
                originalListener.onClick(view);
            }
        }
    }

    /**
     * Width and height copied from the slot; both are 0 when there is no slot.
     */
    public static class AdSize {
        public float width, height;
    }

    /** The host's views of the ad: the container, and the views whose area counts as shown. */
    public static class ViewHolder {
        private ViewGroup group;
        private List<View> views;

        /**
         * actionViews is accepted but not stored, so only contentViews count toward measured area.
         */
        public void init(ViewGroup group, List<View> contentViews, List<View> actionViews) {
            this.group = group;
            this.views = contentViews;
        }

        public ViewGroup getGroup() {
            return group;
        }

        public List<View> getViews() {
            return views;
        }
    }

    private String[] resolveUrls(AdMaterial adMaterial){
        // The first material's report URLs, fired by reportDelayedShow.
        return AdResponse.getUrls(adMaterial);
    }

    /**
     * The same, built with the touch tracker; fired by reportClick.
     */
    private String[] resolveUrlsFor(AdMaterial adMaterial, AdContext touchTracker){
        return AdResponse.getUrls(adMaterial, touchTracker);
    }

    private boolean isVisibleEnough(View view) {
        // Requires VISIBLE and alpha above 0.5, so an alpha of exactly 0.5 fails.
        return view.getVisibility() == View.VISIBLE && view.getAlpha() > 0.5f;
    }

    private boolean isViewVisible(View view) {
        // Also requires the view to be attached to a window.
        return view.isAttachedToWindow() && isVisibleEnough(view);
    }

    private AdSize getSize() {
        AdSize size = new AdSize();
        if (getSlot() != null) {
            size.height = getSlot().getHeight();
            size.width = getSlot().getWidth();
        }
        return size;
    }

    /**
     * Empty string when there is no ad.
     */
    private String getAdId() {
        return getAd() != null ? getAd().getAdId() : "";
    }

    /**
     * False when there is no slot.
     */
    private boolean supportsDeepLink() {
        return getSlot() != null ? getSlot().isSupportDeepLink() : false;
    }

    /**
     * Null when there is no slot.
     */
    private String getPlacementId() {
        return getSlot() != null ? getSlot().getPlacementId() : null;
    }

    private JadNativeSlot getSlot() {
        return getAd() != null ? getAd().getSlot() : null;
    }

    /**
     * Null when the material list is null or empty.
     */
    private AdMaterial getFirstAdInfo() {
        return getAdInfos() != null && !getAdInfos().isEmpty() ? getAdInfos().get(0) : null;
    }

    private List<AdMaterial> getAdInfos() {
        return getAd() != null ? getAd().getAdMaterials() : null;
    }

    private JadNativeAd getAd() {
        return nativeAd;
    }

    /**
     * Shared by every touch listener and click of this instance.
     */
    private AdContext getTouchTracker() {
        if (touchTracker == null) {
            touchTracker = new AdContext();
        }
        return touchTracker;
    }

    private SdkConfig.AdType getAdType() {
        // UNKNOWN when there is no ad.
        return getAd() != null ? SdkConfig.toAdType(getAd().getAdTypeCode()) : SdkConfig.AdType.UNKNOWN;
    }

    //上报字段：点击类型：0（web）/1（深度链接打开）
    public static int setReportType(NativeAdInteraction nativeAdInteraction, int type) {
        // The click report sends this value as its click type.
        nativeAdInteraction.reportType = type;
        return type;
    }
    /**
     * 曝光时上报
     */
    public void reportShow(ExposureInfo info, int showJudgeType) {
        String adId = getAdId();
        String placementId = getPlacementId();
        SdkConfig.AdType type = getAdType();
        int height = (int) getSize().height;
        int width = (int) getSize().width;

        // For example, load time 1000, load success 1200 and now 1500 give loadToShowTime 500 and
        // loadSucToShowTime 300. Without a slot, nothing is stamped and both stay 0.
        long loadToShowTime = 0;
        long loadSucToShowTime = 0;
        if (getSlot() != null) {
            getSlot().setShowTime(System.currentTimeMillis() );
            long nowTime = getSlot().getShowTime();
            long loadTime = getSlot().getLoadTime();
            loadSucToShowTime = getSlot().getShowTime() - getSlot().getLoadSucTime();
            loadToShowTime = nowTime - loadTime;
        }
        // exposeStatus and exposePercent go as they are now; for splash ads they may still be 0 if
        // the posted measure has not run.
        EventReporter.report(adId, placementId, SdkConfig.Source.AN, type,
                AdTemplate.getTemplateIdForType(type, placementId, width, height),
                AdConfigProvider.getChannel(placementId),
                2, showJudgeType,
                loadToShowTime,
                loadSucToShowTime,
                exposeStatus, exposePercent, info.getInfo());
    }

    /**
     * 曝光延迟时上报
     */
    public void reportDelayedShow(ExposureInfo info, int showJudgeType) {
        String adId = getAdId();
        String placementId = getPlacementId();
        SdkConfig.AdType type = getAdType();
        int height = (int) getSize().height;
        int width = (int) getSize().width;
        // Same timing as reportShow, but the time is stamped into the slot's delay show time and
        // show time is left alone.
        long loadToShowTime = 0;
        long loadSucToShowTime = 0;
        if (getSlot() != null) {
            getSlot().setDelayShowTime((System.currentTimeMillis() )); //曝光时间
            long nowTime = getSlot().getDelayShowTime();
            long loadTime = getSlot().getLoadTime();
            loadSucToShowTime = getSlot().getDelayShowTime() - getSlot().getLoadSucTime();
            loadToShowTime = nowTime - loadTime;
        }

        EventReporter.report(adId, placementId, SdkConfig.Source.AN, type,
                AdTemplate.getTemplateIdForType(type, placementId, width, height),
                AdConfigProvider.getChannel(placementId),
                2, showJudgeType,
                loadToShowTime,
                loadSucToShowTime,
                exposeStatus,
                exposePercent, info.getInfo());
        // Unlike reportShow, this also fires the first material's report URLs.
        AdReportManager.getInstance().reportUrls(resolveUrls(getFirstAdInfo()));
    }

    /**
     * 点击事件数据上报
     */
    public void reportClick() {
        String adId = getAdId();
        String placementId = getPlacementId();
        SdkConfig.AdType type = getAdType();
        int height = (int) getSize().height;
        int width = (int) getSize().width;
        long loadToShowTime = 0;
        long loadToClkTime = 0;
        long loadSucToShowTime = 0;
        // For example, load 1000, load success 1200, the show time last stamped by reportShow 1500
        // and click 2100 give loadToShowTime 1100, loadToClkTime 900 and loadSucToShowTime 600.
        if (getSlot() != null) {
            getSlot().setClickTime(System.currentTimeMillis());
            long clickTime = getSlot().getClickTime();
            long loadTime = getSlot().getLoadTime();
            loadToClkTime = getSlot().getClickTime() - getSlot().getLoadSucTime();
            loadSucToShowTime = getSlot().getClickTime() - getSlot().getShowTime();
            loadToShowTime = clickTime - loadTime;
        }
        // reportType goes as the click type; then the click report URLs are fired with the
        // recorded touches.
        EventReporter.report(adId, placementId, SdkConfig.Source.AN, type,
                AdTemplate.getTemplateIdForType(type, placementId, width, height),
                SdkConfig.AdAction.AD,
                AdConfigProvider.getChannel(placementId),
                2, reportType,
                loadToShowTime,
                loadToClkTime,
                loadSucToShowTime,
                exposeStatus,
                exposePercent);
        AdReportManager.getInstance().reportUrls(resolveUrlsFor(getFirstAdInfo(), getTouchTracker()));
    }

    /**
     * 点击关闭时上报
     */
    public void reportClose() {
        String adId = getAdId();
        String placementId = getPlacementId();
        SdkConfig.AdType type = getAdType();
        int height = (int) getSize().height;
        int width = (int) getSize().width;
        long loadSucToShowTime = 0;
        long loadToShowTime=0;
        long loadToCloseTime=0;
        // The close time is stored in the slot's click time, replacing any stamped click, and the
        // same three durations are derived from it.
        if (getSlot() != null) {
            getSlot().setClickTime(System.currentTimeMillis() );
            long closeTime = getSlot().getClickTime();
            long loadTime = getSlot().getLoadTime();
            loadToCloseTime = getSlot().getClickTime() - getSlot().getLoadSucTime();
            loadSucToShowTime=getSlot().getClickTime() - getSlot().getShowTime();
            loadToShowTime = closeTime - loadTime;
        }
        // The type is sent as -1 and no report URLs are fired.
        EventReporter.report(adId, placementId, SdkConfig.Source.AN, type,
                AdTemplate.getTemplateIdForType(type, placementId, width, height),
                SdkConfig.AdAction.CLOSE,
                AdConfigProvider.getChannel(placementId), 2, -1,
                loadToShowTime,loadToCloseTime,
                loadSucToShowTime,
                exposeStatus,exposePercent);
    }

    /**
     * 对闪屏广告SkipCountdownController提供的能力进行包装，对外提供点击关闭和跳过按钮
     * @param contentViews
     */
    private void setupSkipAndClick(List<View> contentViews) {
        // Nothing happens without an ad. The views come from the constructor's actionViews.
        if (nativeAd == null) {
            return;
        }

        //倒计时显示及控制器
        final SkipCountdownController skipCountdownController = new SkipCountdownController(nativeAd);

        if(nativeAd.getSlot() != null){
            // Without a slot, no countdown length is set here.
            skipCountdownController.setCountdown(nativeAd.getSlot().getSkipTime());
        }

        //如果用户实现了adListener，并且实现了JadSkipInterface接口，先把接口设置进skipCountdownController
        if (adListener != null && adListener instanceof JadSkipInterface) {
            // Only in this branch is the view listener registered, and its countdown end closes
            // the ad without a close report.
            skipCountdownController.setSecondarySkipInterface((JadSkipInterface)adListener);
            skipCountdownController.setViewListener(new SkipCountdownController.SkipViewListener() {
                @Override
                public void onCountdownEnd(View view) {
                    closeAdOf(NativeAdInteraction.this, view, false);
                }
            });
        }

        if (contentViews != null && !contentViews.isEmpty()) {
            for (View contentView : contentViews) {
                if (contentView == null) {
                    continue;
                }
                // Touches are recorded here too, so a skip tap fills the shared tracker.
                setTouchListener(contentView);

                //为倒计时显示控件绑定内容View
                skipCountdownController.attachView(contentView);

                // A view that is itself a JadSkipInterface gets its clicks through the controller:
                // countdown end closes the ad without a report, and a click closes it with one.
                if (contentView instanceof JadSkipInterface) {
                    skipCountdownController.setSkipInterface((JadSkipInterface)contentView);
                    skipCountdownController.setOnClickListener(contentView, new SkipCountdownController.SkipClickListener() {
                        @Override
                        public void onCountdownEnd(View view) {
                            closeAdOf(NativeAdInteraction.this, view, false);
                        }

                        @Override
                        public void onClick(View view) {
                            closeAdOf(NativeAdInteraction.this, view, true);
                        }
                    });
                } else {
                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A plain view closes the ad with a report, and only then stops the
                            // countdown.
                            closeAdOf(NativeAdInteraction.this, v, true);
                            skipCountdownController.finish();
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the value it was given; used from the posted area measure.
     */
    public static int setExposeStatus(NativeAdInteraction nativeAdInteraction, int exposeStatus){
        nativeAdInteraction.exposeStatus = exposeStatus;
        return exposeStatus;
    }
    public static int setExposePercent(NativeAdInteraction nativeAdInteraction, int exposePercent){
        nativeAdInteraction.exposePercent = exposePercent;
        return exposePercent;
    }

    /**
     * Reads the slot's deep-link support at the moment of the click.
     */
    public static boolean supportsDeepLinkOf(NativeAdInteraction nativeAdInteraction){
        return nativeAdInteraction.supportsDeepLink();
    }
    public static JadNativeAd getNativeAd(NativeAdInteraction nativeAdInteraction){
        return nativeAdInteraction.nativeAd;
    }

    /**
     * 释放资源
     */
    public void release() {
        // The views keep their listeners. Afterwards, content clicks and posted measures skip
        // their work, and no more callbacks reach the host.
        adListener = null;
        nativeAd = null;
        viewHolder = null;
    }

}
