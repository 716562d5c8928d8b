/*
 * Renders a template ad's HTML into a caller's container and turns the page's callbacks into
 * tracking, reports and listener calls. show records the ad, container, listener and start time.
 * It then posts UI-thread work that replaces the container's content with a new TemplateWebView
 * loaded with the ad's h5 template; success runs notifyViewCreated, and a missing ad or template
 * runs notifyLoadFailed. The callback from createListenerBridge handles dismiss, clicks filtered
 * by clickHandler, and privacy or permission links opened through startWebActivity. tracker and
 * clickHandler are made once in the constructor and shared by every show.
 */
package app.template.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.ad.layout.ActivityUtils;
import app.ad.layout.AppContext;
import app.ad.layout.Logger2;
import app.ad.layout.ThreadUtils;
import app.ad.layout.report.AdEventReporter;
import app.ad.track.BaseAdTracker;
import app.ad.tracker.ActivityTracker;
import app.feedback.AdFeedbackReporter;

import ad.click.ClickActionHandler;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

public class TemplateUIController {
    public BaseAdInfo adInfo;
    public ViewGroup container;
    public long showTime;
    public ClickActionHandler<BaseAdInfo> clickHandler;
    public BaseAdTracker<BaseAdInfo> tracker;
    public TemplateAd.TemplateAdInteractionListener adListener;
    public TemplateWebView webView;


    public TemplateUIController() {
        // The same configuration name is passed to WebViewActivity in startWebActivity.
        tracker = new BaseAdTracker<>(AppContext.getContext(), "mimosdk_adfeedback");
        clickHandler = new ClickActionHandler<>(AppContext.getContext(), tracker);
    }


    /**
     * 销毁广告，移除广告视图，清空资源。释放资源，不再需要显示广告时可调用
     */
    public void destroy() {
        Logger2.d("TemplateUIController", "destroy");
        // Releases the click handler and empties the container; if the container is attached to a
        // window, removing the web view detaches it, and TemplateWebView then destroys its
        // WebView.
        if (clickHandler != null) {
            clickHandler.destroy();
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * 展示广告
     *
     * @param baseAdInfo 广告数据
     * @param container  要展示的广告的容器
     * @param listener   广告交互监听器
     */
    public void show(final BaseAdInfo baseAdInfo, final ViewGroup container, TemplateAd.TemplateAdInteractionListener listener) {
        Logger2.d("TemplateUIController", "showAd");
        // showTime is the start time that both notifyLoadFailed and notifyViewCreated pass to
        // AdEventReporter.
        this.showTime = System.currentTimeMillis();
        this.container = container;
        this.adInfo = baseAdInfo;
        // These fields are set on the calling thread before the UI work is posted, so the success
        // and failure paths inside run() can read them.
        if (adInfo != null) {
            adInfo.setLaunchActivity(ActivityTracker.getInstance().getCurrentActivity());
        }
        this.adListener = listener;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any earlier content, including a previous ad's web view, is cleared before
                    // the new one is added.
                    TemplateUIController.this.container.removeAllViews();
                    webView = new TemplateWebView(AppContext.getContext());
                    if (baseAdInfo == null) {
                        Logger2.w("TemplateUIController", "baseAdInfo为空");
                        notifyLoadFailed(MimoAdError.ERROR_3008);
                        return;
                    } else if (TextUtils.isEmpty(baseAdInfo.getH5Template())) {
                        Logger2.w("TemplateUIController", "baseAdInfo.sdkAdDetail.h5Template信息为空");
                        notifyLoadFailed(MimoAdError.ERROR_3008);
                        return;
                    }
                    // The callback must be set before loadHtml, because loadHtml gives the JS
                    // handler the listener value held at that moment.
                    webView.setTemplateUIControllerAdListener(createListenerBridge());
                    webView.loadHtml(baseAdInfo.getH5Template());
                    TemplateUIController.this.container.addView(webView);
                    notifyViewCreated();
                } catch (Exception e) {
                    Logger2.w("TemplateUIController", "showAd exception:", e);
                    if (adListener != null) {
                        adListener.onAdRenderFailed(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
                    }
                }
            }
        });
    }

    /**
     * Clicks are tracked with trackAsync plus the web view's recorded view event info; every other
     * event goes through track with the ad alone.
     */
    public final void reportEvent(AdEvent adEvent) {
        if (tracker != null) {
            if (adEvent == AdEvent.CLICK) {
                tracker.trackAsync(adEvent, adInfo, webView.getViewEventInfo());
            } else {
                tracker.track(adEvent, adInfo);
            }
        }
    }

    /**
     * Reports the failure of an ad (none without one) and tells the listener.
     */
    public final void notifyLoadFailed(MimoAdError error) {
        Logger2.w("TemplateUIController", "notifyLoadFailed error.code=" + error.ERROR_CODE + ",error.msg=" + error.ERROR_MSG);
        if (adInfo != null) {
            AdEventReporter.report(adInfo.getUpId(), adInfo, "LOAD", "create_view_fail",
                    showTime, "createViewFailed");
        }
        if (adListener != null) {
            adListener.onAdRenderFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    public final void startWebActivity(String url) {
        try {
            // An empty URL, no container, or a missing or gone activity all return quietly; the
            // feedback report and the launch happen only when an activity can start the page.
            if (TextUtils.isEmpty(url) || container == null) {
                return;
            }
            Activity activity = ActivityUtils.findActivity(container);
            if (activity == null || ActivityUtils.isActivityGone(activity)) {
                return;
            }
            AdFeedbackReporter.report(adInfo.getId(), adInfo);

            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extras carry the ad id, the page URL and the tracker's configuration name.
            intent.putExtra("id", adInfo.getId());
            intent.putExtra("load_url", url);
            intent.putExtra("config", "mimosdk_adfeedback");
            activity.startActivity(intent);
            Logger2.i("TemplateUIController", "startWebActivity");
        } catch (Exception e) {
            Logger2.w("TemplateUIController", "showWebActivity", e);
        }

    }

    public final TemplateUIController.ControllerCallback createListenerBridge() {
        return new TemplateUIController.ControllerCallback() {
            @Override
            public void onDismiss() {
                // Removing the view, clearing webView and the CLOSE report run on the UI thread;
                // onAdDismissed is called here without waiting for that posted work.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(webView);
                        webView = null;
                        reportEvent(AdEvent.CLOSE);
                    }
                });
                if (adListener != null) {
                    adListener.onAdDismissed();
                }
            }

            @Override
            public void onClick(String type) {
                // The page's area string becomes a ClickAreaType, which clickHandler uses both to
                // allow the click and to act on it.
                ClickAreaType clickAreaType = ClickAreaType.typeOf(type);
                // A click counts only if clickHandler allows it for this area. Otherwise
                // nothing is reported and the listener is not told.
                if (clickHandler.canClick(adInfo, clickAreaType)) {
                    clickHandler.onAdClick(adInfo, clickAreaType);
                    reportEvent(AdEvent.CLICK);
                    if (adListener != null) {
                        adListener.onAdClick();
                    }
                }

            }

            @Override
            public void onPrivacyClick() {
                // Privacy and permission taps open the URL carried by the ad; startWebActivity
                // ignores an empty one.
                startWebActivity(adInfo.getAppPrivacy());
            }

            @Override
            public void onPermissionClick() {
                startWebActivity(adInfo.getAppPermission());
            }
        };
    }

    /**
     * Runs after the web view is in the container: it tracks VIEW, reports a LOAD success with
     * showTime, then calls onAdShow.
     */
    public final void notifyViewCreated() {
        Logger2.w("TemplateUIController", "notifyViewCreated");
        reportEvent(AdEvent.VIEW);
        AdEventReporter.report(adInfo.getUpId(), adInfo, "LOAD", "load_success",
                showTime, "");
        if (adListener != null) {
            adListener.onAdShow();
        }
    }


    /**
     * Events from the template page that the web view's JS handler passes back to the controller;
     * createListenerBridge supplies the implementation.
     */
    public interface ControllerCallback {
        void onDismiss();

        void onClick(String clickArea);

        void onPrivacyClick();

        void onPermissionClick();

    }

}
