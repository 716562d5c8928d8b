/*
 * Builds and drives the view for one feed ad. showAd inflates a layout, binds the ad to its
 * FeedVideoView and tracks a VIEW event, while the video view's callbacks send clicks through
 * ClickActionHandler and pass close and playback events to the caller's FeedInteractionListener.
 * registerInteraction stores the activity, container and listener and hooks activity lifecycle
 * callbacks for video ads. It also posts a ViewShowChecker to the main thread, which reports
 * exposure once the container is shown. destroy releases the click handler, the pending exposure
 * check and the lifecycle callbacks, and a close from the video view dismisses the ad and then
 * destroys the controller.
 */
package app.feed.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import ad.click.ClickActionHandler;
import app.ad.tracker.ActivityTracker;
import app.ad.track.BaseAdTracker;
import app.ad.layout.AppContext;
import app.ad.layout.Logger2;
import app.ad.layout.ResourceUtils;
import app.ad.layout.ViewUtils;
import app.ad.layout.report.AdEventReporter;
import app.ad.sdk.core.internal.exposure.ViewShowChecker;

import com.miui.zeus.mimo.sdk.FeedAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.video.feed.FeedVideoView;
import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

public class FeedUIController {

    /**
     * Supplies the recorded touch info for CLICK tracking; bindViews sets it, and clicks only come
     * from the view bindViews creates, so it is present by the time a click arrives.
     */
    public EventRecordFrameLayout eventLayout;
    public FeedVideoView videoView;
    public View adView;

    /**
     * Written by both showAd and registerInteraction, and whichever runs later wins.
     */
    public BaseAdInfo adInfo;
    public Activity activity;
    public ViewGroup container;
    public FeedAd.FeedInteractionListener interactionListener;

    public ViewShowChecker exposureChecker;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public BaseAdTracker<BaseAdInfo> tracker;
    public ClickActionHandler<BaseAdInfo> clickHandler;
    /**
     * Main-looper handler on which exposure checks are posted and from which they are removed.
     */
    public Handler mainHandler;
    /**
     * Keeps lifecycle callbacks from being registered a second time.
     */
    public boolean lifecycleRegistered = false;
    /**
     * Mute state kept across view rebuilds; it starts as true and bindViews applies it to each new
     * video view.
     */
    public boolean videoMuted = true;

    public FeedUIController() {
        Context context = AppContext.getContext();
        // The same tracker is passed to the click handler, so events tracked here and by the
        // handler share it.
        tracker = new BaseAdTracker<>(context, "mimosdk_adfeedback");
        clickHandler = new ClickActionHandler<>(context, tracker);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public View showAd(BaseAdInfo adinfo) {
        if (adinfo == null) {
            Logger2.error("FeedUIController", "adinfo is null");
            notifyRenderFailed();
            return null;
        }
        try {
            adInfo = adinfo;
            // The launch activity comes from ActivityTracker at show time, not from the activity
            // later given to registerInteraction.
            adInfo.setLaunchActivity(ActivityTracker.getInstance().getCurrentActivity());
            bindViews();

            trackAdEvent(AdEvent.VIEW);

        } catch (Exception e) {
            Logger2.error("FeedUIController", "show() exception:", e);
            notifyRenderFailed();
        }

        return adView;
    }

    public final void bindViews() {
        // Each call inflates a fresh view and replaces the earlier adView, eventLayout and
        // videoView.
        adView = ViewUtils.inflateView(AppContext.getContext(), ResourceUtils.getLayoutId("mimo_feed_video"));
        eventLayout = ViewUtils.findView(adView, ResourceUtils.getId("mimo_feed_erlayout"));

        videoView = ViewUtils.findView(adView, ResourceUtils.getId("mimo_feed_video"));
        videoView.setVideoMute(videoMuted);
        videoView.bindAd(adInfo);
        videoView.setInteractionListener(new FeedVideoView.InteractionListener() {
            @Override
            public void onClose() {
                dismissAd(FeedUIController.this);
            }

            @Override
            public void onClick(View view) {
                // A click counts only if the handler allows it for this ad and click area; then
                // the handler acts, CLICK is tracked and the listener is told.
                ClickAreaType clickAreaType = ViewUtils.getClickAreaType(view);
                if (getClickHandler(FeedUIController.this).canClick(getAdInfo(FeedUIController.this), clickAreaType)) {
                    Logger2.debug("FeedUIController", "onAdClicked");
                    getClickHandler(FeedUIController.this).onAdClick(getAdInfo(FeedUIController.this), clickAreaType);
                    trackEventStatic(FeedUIController.this, AdEvent.CLICK);

                    if (getInteractionListener(FeedUIController.this) != null) {
                        getInteractionListener(FeedUIController.this).onAdClick();
                    }

                }
            }

            @Override
            public void onVideoPause() {
                if (getInteractionListener(FeedUIController.this) != null) {
                    getInteractionListener(FeedUIController.this).onVideoPause();
                }
            }

            @Override
            public void onVideoResume() {
                if (getInteractionListener(FeedUIController.this) != null) {
                    getInteractionListener(FeedUIController.this).onVideoResume();
                }
            }

            @Override
            public void onVideoStart() {
                if (getInteractionListener(FeedUIController.this) != null) {
                    getInteractionListener(FeedUIController.this).onVideoStart();
                }
            }

        });

    }

    /**
     * These static helpers give the anonymous callbacks access to the controller's members through
     * an explicit owner.
     */
    public static void dismissAd(FeedUIController owner) {
        owner.notifyAdDismissed();
    }

    public static FeedVideoView getVideoView(FeedUIController owner) {
        return owner.videoView;
    }

    public static BaseAdInfo getAdInfo(FeedUIController owner) {
        return owner.adInfo;
    }

    public static ClickActionHandler getClickHandler(FeedUIController owner) {
        return owner.clickHandler;
    }

    public static FeedAd.FeedInteractionListener getInteractionListener(FeedUIController owner) {
        return owner.interactionListener;
    }

    public static void trackEventStatic(FeedUIController owner, AdEvent event) {
        owner.trackAdEvent(event);
    }

    public void registerInteraction(Activity activity, ViewGroup container, BaseAdInfo adInfo, FeedAd.FeedInteractionListener adInteractionListener) {
        Logger2.debug("FeedUIController", "registerInteraction adInfo.upId=", adInfo == null ? "" : adInfo.getUpId());

        this.adInfo = adInfo;
        this.activity = activity;
        this.container = container;
        this.interactionListener = adInteractionListener;

        // Lifecycle registration reads adInfo and activity, so it must follow the assignments
        // above.
        registerLifecycleCallbacks();

        FeedUIController owner = this;
        // Removing the earlier checker first keeps a repeated registration from reporting twice.
        if (exposureChecker != null) {
            mainHandler.removeCallbacks(exposureChecker);
        }
        // The checker watches the caller's container rather than adView, and calls notifyViewShown
        // once it decides the container is shown.
        exposureChecker = new ViewShowChecker(mainHandler, container, new ViewShowChecker.ShowCallback() {
            @Override
            public void onAdShow() {
                onExposed(owner);
            }
        });
        mainHandler.post(exposureChecker);
    }


    public static void onExposed(FeedUIController owner) {
        owner.notifyViewShown();
    }

    public final void trackAdEvent(AdEvent event) {
        Logger2.debug("FeedUIController", "trackAdEvent ", event.name(), ",", event.value());
        // Only clicks go through trackAsync with the recorded view event info; every other event
        // is tracked with the ad alone.
        if (event == AdEvent.CLICK) {
            tracker.trackAsync(event, adInfo, eventLayout.getViewEventInfo());
        } else {
            tracker.track(event, adInfo);
        }
    }

    public void setVideoMute(boolean mute) {
        if (videoView != null) {
            videoView.setVideoMute(mute);
        }
        // Stored even when no view exists yet, so the next bindViews applies it.
        videoMuted = mute;
    }

    /**
     * Views and adInfo are kept; only the click handler, the pending exposure check and the
     * lifecycle callbacks are released, and the activity reference is dropped.
     */
    public void destroy() {
        if (clickHandler != null) {
            clickHandler.destroy();
        }

        if (exposureChecker != null) {
            mainHandler.removeCallbacks(exposureChecker);
        }

        unregisterLifecycleCallbacks();

        activity = null;
    }

    public final void notifyViewShown() {
        Logger2.debug("FeedUIController", "notifyViewShown");
        // An interaction registered before the ad loaded has no ad to show.
        if (adInfo == null) {
            return;
        }
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        // Exposure is reported as a load_success event.
        AdEventReporter.report(adInfo.getUpId(), adInfo, "LOAD", "load_success",
                System.currentTimeMillis(), "");
    }

    public final void notifyAdDismissed() {
        Logger2.debug("FeedUIController", "onAdDismiss");
        if (interactionListener != null) {
            interactionListener.onAdClosed();
        }
        if (container != null) {
            // Removes the ad's views from the caller's container before CLOSE is tracked and the
            // controller is destroyed.
            container.removeAllViews();
        }
        trackAdEvent(AdEvent.CLOSE);
        destroy();
    }

    public final void notifyRenderFailed() {
        Logger2.error("FeedUIController", "onCreateFailed");
        if (interactionListener != null) {
            // Reported as ERROR_3001 whether adinfo was null or binding threw.
            interactionListener.onRenderFail(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
        }
    }

    /**
     * Only video ads register lifecycle callbacks, since they exist to pause and resume playback.
     */
    public final void registerLifecycleCallbacks() {
        if (lifecycleRegistered)
            return;
        if (adInfo == null || !adInfo.isVideoAd()) {
            return;
        }
        lifecycleRegistered = true;

        Application application = AppContext.getApplication();

        if (application == null) {
            Logger2.error("FeedUIController", "registerActivityLifecycleCallbacks application == null");
            return;
        }

        // The activity's class name, not the instance, decides which pause, resume and destroy
        // events affect playback, so any activity of the same class matches.
        final String activityName = activity.getClass().getCanonicalName();

        if (lifecycleCallbacks == null) {
            FeedUIController owner = this;
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Playback is resumed or paused only when a video view exists and the event
                    // comes from the registered activity class.
                    if (getVideoView(owner) != null && getAdInfo(owner).isVideoAd()
                            && TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        getVideoView(owner).resumeVideo();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (getVideoView(owner) != null && getAdInfo(owner).isVideoAd()
                            && TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        getVideoView(owner).pauseVideo();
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

                    // Destroying the matching activity destroys the controller, which also
                    // unregisters these callbacks.
                    if (TextUtils.equals(activityName, activity.getClass().getCanonicalName())) {
                        owner.destroy();
                    }
                }
            };
        }

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregisterLifecycleCallbacks() {
        Application application = AppContext.getApplication();
        if (application == null) {
            Logger2.error("FeedUIController", "unRegisterActivityLifecycleCallbacks application == null");
            return;
        }
        if (lifecycleCallbacks != null) {
            // The callbacks object is dropped after unregistering, so a later registration builds
            // a new one.
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }
}
