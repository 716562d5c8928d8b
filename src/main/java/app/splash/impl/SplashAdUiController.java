/*
 * Renders a splash ad into a caller-supplied container, runs a skip countdown and a timeout guard,
 * and turns clicks, skips and timeouts into listener callbacks and tracking events. showAd checks
 * its input and stores the ad, container and template type on this object. It then inflates and
 * fills the template on the UI thread, binds the click listeners, starts the countdown and fades
 * the container in. The guard, the skip view and accepted clicks all dismiss through
 * notifyAdViewDismiss, which fades out through dismissSplash and reports onAdDismissed. release
 * tears down the click handler, views, guard and timer, and does not call the listener.
 */
package app.splash.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.layout.ActivityUtils;
import app.ad.layout.AppContext;
import app.ad.layout.Logger2;
import app.ad.layout.NetworkConstants;
import app.ad.layout.ResourceUtils;
import app.ad.layout.ThreadUtils;
import app.ad.layout.ViewUtils;

import ad.click.ClickActionHandler;

import app.ad.track.BaseAdTracker;

import app.ads.sdk.internal.core.anim.AutoPlayerController;
import app.ad.tracker.ActivityTracker;
import app.feedback.AdFeedbackReporter;
import app.ad.sdk.core.internal.common.CountDownHelper;
import app.ad.layout.report.AdEventReporter;
import app.ad.sdk.core.internal.util.task.GuardedRunnable;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.ad.splash.SplashAdTemplateType;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

public class SplashAdUiController {
    /**
     * Delay in milliseconds after showSplash before timeoutGuard dismisses the splash; it is five
     * of the shared time units.
     */
    public static final int guardTimeout;
    /**
     * Length of both the fade-in in showSplash and the fade-out in dismissSplash.
     */
    public static final int fadeDuration;

    static {
        // Both constants scale from one unit, so changing it changes them in proportion; the
        // quarter uses integer division, so any remainder is dropped.
        int unit = NetworkConstants.TIME_UNIT_MS;
        fadeDuration = unit / 4;
        guardTimeout = unit * 5;
    }

    /**
     * The same Runnable instance is posted by scheduleTimeoutGuard and removed by
     * cancelTimeoutGuard, and removal only matches because this reference is not replaced after
     * the constructor.
     */
    public Runnable timeoutGuard;
    public SplashAd.SplashAdListener listener;
    /**
     * Assigned only inside the UI-thread task in showAd; CLICK tracking reads its recorded view
     * events, and click listeners are bound only after it is inflated.
     */
    public EventRecordRelativeLayout adView;
    public ViewGroup container;
    public AutoPlayerController buttonAnimator;
    public BaseAdTracker<BaseAdInfo> tracker;
    public ClickActionHandler<BaseAdInfo> clickHandler;
    /**
     * Stamped in showAd before the UI post and passed to both the load_success and
     * create_view_fail reports; it stays 0 if showAd never reached that branch.
     */
    public long showTime;

    public BaseAdInfo adInfo;
    /**
     * Seconds shown on the skip view; the timer task decrements it and nothing resets it, so a
     * second showAd on the same instance continues from its current value.
     */
    public int countDown = 5;
    public SplashAdTemplateType templateType;
    /**
     * One timer per controller; it is cancelled in release and at the end of the fade-out.
     */
    public CountDownHelper countDownTimer = new CountDownHelper();

    public SplashAdUiController() {
        // Dismisses the splash if it is still shown when the guard time runs out.
        timeoutGuard = new GuardedRunnable("SplashAdUIController", "Splash time guard exception:") {
            @Override
            public void execute() throws Exception {
                notifyAdViewDismiss();
            }
        };
        // The tracker and click handler share the application context and the "mimosdk_adfeedback"
        // config that startWebActivity also passes, and clicks are reported through this same
        // tracker.
        Context context = AppContext.getContext();
        tracker = new BaseAdTracker<BaseAdInfo>(context, "mimosdk_adfeedback");
        clickHandler = new ClickActionHandler<BaseAdInfo>(context, tracker);
    }

    /**
     * Clears the inflated views and unschedules the timeout guard and the countdown timer.
     */
    public void release() {
        if (clickHandler != null) {
            clickHandler.destroy();
        }
        if (container != null) {
            container.removeAllViews();
        }
        // Unscheduling the guard here keeps it from firing the dismiss callbacks after the views
        // are gone.
        cancelTimeoutGuard();
        countDownTimer.cancel();
    }

    public final void startButtonAnimation(View view) {
        if (view == null) {
            return;
        }
        // A single animator is reused. A running one is stopped before it is pointed at the new
        // view.
        if (buttonAnimator != null && buttonAnimator.isRunning()) {
            buttonAnimator.stop();
        }
        if (buttonAnimator == null) {
            buttonAnimator = new AutoPlayerController(false);
        }
        buttonAnimator.setView(view);
        buttonAnimator.start();
    }

    public final void bindClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void showAd(BaseAdInfo info, ViewGroup adContainer, SplashAd.SplashAdListener adListener) {
        Logger2.debug("SplashAdUIController", "showAd");
        // The listener is set first so that the failures below reach it too.
        this.listener = adListener;
        if (info != null && adContainer != null) {
            // Read before posting so the UI task can capture it to load the background image.
            String imagePath = info.getImgLocalPath();
            if (TextUtils.isEmpty(imagePath)) {
                // Only the listener has been set at this point, so adInfo is still null or left
                // over from an earlier call, and notifyLoadFailed reports using that value.
                notifyLoadFailed(MimoAdError.ERROR_3000);
            } else {
                // These fields are set before posting because the UI-thread task reads container,
                // templateType and adInfo through this object.
                showTime = System.currentTimeMillis();
                // The template is chosen from the activity hosting the container, and its layout
                // decides which views exist, which is why every lookup below is null-checked.
                templateType = SplashAdTemplateType.typeOf(ActivityUtils.findActivity(adContainer));
                this.container = adContainer;
                this.adInfo = info;
                info.setLaunchActivity(ActivityTracker.getInstance().getCurrentActivity());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Inflating and adding views has to happen on the UI thread, which is
                            // why all of this sits inside the posted task.
                            adView = (EventRecordRelativeLayout) ViewUtils.inflateView(container.getContext(), templateType.getLayoutId());
                            container.addView(adView);
                            ImageView backgroundView = ViewUtils.findViewWithClickArea(adView, ResourceUtils.getId("mimo_splash_background"), ClickAreaType.TYPE_PICTURE);
                            TextView dspView = ViewUtils.findViewWithClickArea(adView, ResourceUtils.getId("mimo_splash_dsp"), ClickAreaType.TYPE_ADMARK);
                            TextView brandView = ViewUtils.findViewWithClickArea(adView, ResourceUtils.getId("mimo_splash_brand"), ClickAreaType.TYPE_BRAND);
                            TextView summaryView = ViewUtils.findViewWithClickArea(adView, ResourceUtils.getId("mimo_splash_summary"), ClickAreaType.TYPE_SUMMARY);
                            ViewGroup bannerLayout = ViewUtils.findViewWithClickArea(adView, ResourceUtils.getId("mimo_splash_banner_layout"), ClickAreaType.TYPE_OTHER);
                            TextView downloadButton = ViewUtils.findViewWithClickArea(adView, ResourceUtils.getId("mimo_splash_download_btn"), ClickAreaType.TYPE_BUTTON);
                            MimoTemplateFiveElementsView fiveElementsView = ViewUtils.findView(adView, ResourceUtils.getId("mimo_splash_five_elements"));
                            // Final because the countdown Runnable below captures it.
                            final SplashSkipCountDownView skipCountDownView = ViewUtils.findViewWithClickArea(adView, ResourceUtils.getId("mimo_splash_skip_count_down"), ClickAreaType.TYPE_COUNTDOWN);

                            if (backgroundView != null) {
                                // Glide loads the image from the local path asynchronously, so
                                // rendering continues before the picture appears.
                                Glide.with(container.getContext()).load(imagePath).into(backgroundView);
                            }

                            if (dspView != null) {
                                dspView.setText(adInfo.getAdMarkSpannable());
                            }

                            if (brandView != null) {
                                brandView.setText(adInfo.getTemplateAppName());
                            }

                            if (summaryView != null) {
                                summaryView.setText(adInfo.getSummary());
                            }

                            if (downloadButton != null) {
                                downloadButton.setText(adInfo.getButtonName());
                                startButtonAnimation(downloadButton);
                            }

                            if (skipCountDownView != null) {
                                skipCountDownView.setCountDown(String.valueOf(countDown));
                            }

                            if (fiveElementsView != null) {
                                fiveElementsView.setTextColor(Color.parseColor("#4DFFFFFF"));
                                fiveElementsView.bindData(null, adInfo.getAppDeveloper(), adInfo.getAppVersion(), adInfo.getAppPrivacy(), adInfo.getAppPermission(), true, true);
                                // The data is bound either way; the ad's flag only decides whether
                                // the row is visible.
                                fiveElementsView.setVisibility(adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
                                fiveElementsView.setOnItemClickListener(new MimoTemplateFiveElementsView.OnItemClickListener() {
                                    @Override
                                    public void onPrivacyClick(View view, String url) {
                                        startWebActivity(url);
                                    }

                                    @Override
                                    public void onPermissionClick(View view, String url) {
                                        startWebActivity(url);
                                    }
                                });
                            }

                            // Each view gets its own listener, and each listener reads the click
                            // area from the clicked view when the click happens, so one handler
                            // serves every area.
                            bindClickListener(backgroundView, createClickListener());
                            bindClickListener(dspView, createClickListener());
                            bindClickListener(brandView, createClickListener());
                            bindClickListener(summaryView, createClickListener());
                            bindClickListener(bannerLayout, createClickListener());
                            bindClickListener(downloadButton, createClickListener());
                            // The skip view bypasses clickHandler.canClick: it always records
                            // CLOSE and dismisses.
                            bindClickListener(skipCountDownView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    trackAdEvent(AdEvent.CLOSE);
                                    notifyAdViewDismiss();
                                }
                            });

                            // The first tick fires one second after rendering and shows the
                            // current value before decrementing it. The view therefore reads 5
                            // (set at inflate), 5, 4, 3, 2, 1, 0, and then stays at 0 because
                            // negatives are clamped back to 0 before display. The timer runs until
                            // dismissSplash's fade ends or release.
                            countDownTimer.schedule(1000L, 1000L, new Runnable() {
                                @Override
                                public void run() {
                                    if (countDown <= 0) {
                                        countDown = 0;
                                    }
                                    if (skipCountDownView != null) {
                                        skipCountDownView.setCountDown(String.valueOf(countDown));
                                    }
                                    --countDown;
                                }
                            });

                            // showSplash also schedules the guard, so the guard delay is counted
                            // from rendering; VIEW and onAdShow are reported only after every step
                            // above has succeeded.
                            showSplash(container);
                            trackAdEvent(AdEvent.VIEW);
                            notifyCreateViewSuccess();
                        } catch (Exception e) {
                            Logger2.error("SplashAdUIController", "showAd Exception:", e);
                            notifyLoadFailed(MimoAdError.ERROR_3001);
                            if (listener != null) {
                                listener.onAdRenderFailed();
                            }
                        }

                    }
                });
            }

        } else {
            // A null ad or container fails at once with ERROR_3001, and nothing is posted to the
            // UI thread.
            Logger2.error("SplashAdUIController", "adinfo is null = " + (info == null) + ", container is null = " + (adContainer == null));
            notifyLoadFailed(MimoAdError.ERROR_3001);
        }
    }

    public final void trackAdEvent(AdEvent event) {
        Logger2.debug("SplashAdUIController", "trackAdEvent ", event.name(), ",", event.value());
        // Only CLICK goes through the async path and carries the view events that adView recorded;
        // every other event is tracked with the ad info alone.
        if (event == AdEvent.CLICK) {
            tracker.trackAsync(event, adInfo, adView.getViewEventInfo());
        } else {
            tracker.track(event, adInfo);
        }
    }

    public final void notifyLoadFailed(MimoAdError error) {
        Logger2.error("SplashAdUIController", "notifyLoadFailed error.code=" + error.ERROR_CODE + ",error.msg=" + error.ERROR_MSG);
        // Without adInfo there is nothing to report against, so early failures reach only the
        // listener.
        if (adInfo != null) {
            AdEventReporter.report(adInfo.getUpId(), adInfo, "LOAD", "create_view_fail", showTime, "createViewFailed");
        }
        if (listener != null) {
            listener.onAdLoadFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    /**
     * Opens the link in WebViewActivity from the container's activity. It does nothing for an
     * empty link, a null container or a gone activity, and it logs exceptions instead of throwing
     * them.
     */
    public final void startWebActivity(String urlOrDeepLink) {
        try {
            if (!TextUtils.isEmpty(urlOrDeepLink)) {
                if (container == null) {
                    return;
                }
                Activity activity = ActivityUtils.findActivity(container);
                if (activity == null || ActivityUtils.isActivityGone(activity)) {
                    return;
                }
                // adInfo is registered under its id before launch, and the same id goes into the
                // intent's "id" extra.
                AdFeedbackReporter.put(adInfo.getId(), adInfo);
                Intent intent = new Intent(activity, WebViewActivity.class);
                // NEW_TASK is set on the intent before it is started from the container's
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", adInfo.getId());
                intent.putExtra("load_url", urlOrDeepLink);
                intent.putExtra("config", "mimosdk_adfeedback");
                activity.startActivity(intent);
                Logger2.info("SplashAdUIController", "startWebActivity");
            }
        } catch (Exception error) {
            Logger2.error("SplashAdUIController", "showWebActivity", error);
        }

    }

    /**
     * The guard is cancelled first so it cannot start a second dismissal while this fade runs. The
     * whole container fades, and container must already have been set by showAd.
     */
    public final void dismissSplash() {
        Logger2.debug("SplashAdUIController", "dismissSplash");
        cancelTimeoutGuard();
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(fadeDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            // Views are removed and the container hidden only after the fade, and the countdown is
            // stopped here, so it keeps ticking during the fade.
            public void onAnimationEnd(Animation animation) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
                countDownTimer.cancel();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.startAnimation(animation);
    }

    /**
     * showAd passes the container itself, so fade-in and fade-out animate the same view.
     */
    public final void showSplash(final View splashView) {
        Logger2.debug("SplashAdUIController", "showSplash");
        // The guard starts at render time. For example, it fires five units after this call
        // whether or not the countdown has reached 0.
        scheduleTimeoutGuard();
        container.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(fadeDuration);
        splashView.startAnimation(animation);
    }

    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                ClickAreaType clickAreaType = ViewUtils.getClickAreaType(v);
                // A click that canClick rejects does nothing: it is not tracked and does not
                // dismiss the splash.
                if (clickHandler.canClick(adInfo, clickAreaType)) {
                    Logger2.debug("SplashAdUIController", "onClick");
                    trackAdEvent(AdEvent.CLICK);
                    clickHandler.onAdClick(adInfo, clickAreaType);
                    notifyAdClicked();
                }

            }
        };
    }

    /**
     * The listener gets onAdClick before the onAdDismissed that notifyAdViewDismiss sends.
     */
    public final void notifyAdClicked() {
        Logger2.debug("SplashAdUIController", "notifyAdClicked");
        if (listener != null) {
            listener.onAdClick();
        }
        notifyAdViewDismiss();
    }

    /**
     * The fade starts first, but onAdDismissed is sent right away, before the fade ends and the
     * views are removed.
     */
    public final void notifyAdViewDismiss() {
        Logger2.debug("SplashAdUIController", "notifyAdViewDismiss");
        dismissSplash();
        if (listener != null) {
            listener.onAdDismissed();
        }

    }

    public final void notifyCreateViewSuccess() {
        Logger2.debug("SplashAdUIController", "notifyCreateViewSuccess");
        // Success is reported with the same showTime stamp as failures and an empty message.
        AdEventReporter.report(adInfo.getUpId(), adInfo, "LOAD", "load_success", showTime, "");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public final void scheduleTimeoutGuard() {
        // Posted on the shared application handler, so it runs there after guardTimeout
        // milliseconds unless cancelTimeoutGuard removes it first.
        AppContext.getHandler().postDelayed(timeoutGuard,  guardTimeout);
    }

    public final void cancelTimeoutGuard() {
        // Removing a callback that was never posted or has already run has no effect, so this can
        // be called at any point.
        AppContext.getHandler().removeCallbacks(timeoutGuard);
    }
}
