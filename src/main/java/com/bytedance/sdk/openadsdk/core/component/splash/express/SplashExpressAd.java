/*
 * Builds, renders and reports a splash ad drawn as an express view. loadAd binds the request,
 * records cached image and video paths, picks a plain or video express view, attaches render and
 * backup listeners, and then starts rendering; each render outcome goes to the SplashAdCallback
 * passed in. A successful render sets renderSuccess and renderFinished, which getSplashView and
 * prepareShowEvent check later. Click listeners are attached only when prepareShowEvent runs, and
 * video playback events come back through the ExpressVideoAdListener methods here.
 */
package com.bytedance.sdk.openadsdk.core.component.splash.express;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.core.click.component.event.ExpressAdEventListener;
import com.bytedance.sdk.openadsdk.core.event.handler.type.ClickEventType;
import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashErrorCode;
import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashRenderResult;
import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashRequest;
import com.bytedance.sdk.openadsdk.core.component.splash.load.presenter.SplashAdPresenter;
import com.bytedance.sdk.openadsdk.core.component.splash.load.callback.SplashAdCallback;
import com.bytedance.sdk.openadsdk.core.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.multipro.sync.ProcessSyncData;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressClickListener;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressCreativeClickListener;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressVideoView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.SplashExpressBackupView;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdStringUtils;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;
import com.bytedance.sdk.openadsdk.core.util.PlayableUtils;

import app.ad.layout.Logger2;

import shared.base.component.core.express.backup.BackupViewListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashExpressAd extends BaseSplashAd implements TTNativeExpressAd.ExpressVideoAdListener, SplashAdPresenter, BaseSplashAd.AdCallback, ProcessSyncData.ProcessDataProvider {

    public NativeExpressView expressView;

    public Context context;

    /**
     * Set only in onRenderSuccess; with show mode 2, prepareShowEvent reports the show and records
     * splash_show_type only once this is true.
     */
    public AtomicBoolean renderFinished = new AtomicBoolean(false);

    /**
     * Together with videoPath, decides the view type: if either path is non-empty, the video view
     * is built.
     */
    public String imagePath;

    public String videoPath;

    public AdSlot adSlot;

    public String slotId;

    /**
     * Applied to the view before every render in showExpressView.
     */
    public int displayType;

    public SplashExpressAd(Context context, AdSlot slot, String slotId, int displayType) {
        this.context = context;
        this.adSlot = slot;
        this.slotId = slotId;
        this.displayType = displayType;

        // Registers this instance as the base class's AdCallback.
        setAdCallback(this);
    }

    @Override
    public void loadAd(SplashRequest request, SplashAdCallback<SplashRenderResult, SplashErrorCode> splashCallback) {
        showState = 3;

        bindRequest(request, splashCallback);

        // Only overwritten when the cache provider has an image file, so otherwise imagePath keeps
        // its earlier value.
        if (cacheFileProvider.getImageFile() != null) {
            imagePath = cacheFileProvider.getImageFile().getAbsolutePath();
        }

        videoPath = request.getVideoPath();

        // The view must exist before showExpressView runs. If setupRenderCallback returns early on
        // a first load, showExpressView finds no view, nothing renders and the callback never
        // fires.
        setupRenderCallback(splashCallback);

        showExpressView();
    }

    private void setupRenderCallback(final SplashAdCallback<SplashRenderResult, SplashErrorCode> splashCallback) {
        if (splashCallback == null || adModel == null) {
            return;
        }

        // Example: an image path of "/cache/a.jpg" with an empty video path still takes the video
        // branch; only both empty gives the plain view.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(videoPath)) {
            hasVideo = false;
            createExpressView();
        } else {
            hasVideo = true;
            createVideoView();
        }

        NativeExpressView expressView = this.expressView;
        // A missing view is reported as a failure at once rather than waiting for a render
        // callback.
        if (expressView == null) {
            renderResult.setError(SplashErrorCode.EXPRESS_VIEW_NULL);
            renderResult.setError(SplashErrorCode.EXPRESS_VIEW_NULL_DETAIL);
            splashCallback.onFailure(renderResult);
        } else {
            final SplashExpressAd self = this;
            expressView.setBackupListener(new BackupViewListener() {
                @Override
                public boolean renderBackupView(ViewGroup container, int errorCode) {
                    // Builds a fallback view inside the failing container. It returns true once
                    // the view is bound and false if any step throws, so an exception never leaves
                    // this listener.
                    try {
                        SplashExpressBackupView backupView = new SplashExpressBackupView(SplashExpressAd.this.context);
                        backupView.bind(self.backupParams, self.adModel, (NativeExpressView) container);

                        // Only a NativeVideoController is adopted; otherwise the current
                        // videoController is kept.
                        if (backupView.getVideoController() instanceof NativeVideoController) {
                            videoController = backupView.getVideoController();
                        }
                        backupView.setVideoAdListener(self);

                        self.onBackupRendered();
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            });
            this.showState = 3;

            expressView.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    // The click is reported first, then forwarded to any external listener, then
                    // handled by the base class.
                    AdEventReporter.report(hostContext, adModel);
                    if (adInteractionListener != null) {
                        adInteractionListener.onAdClicked(view, type);
                    }

                    self.handleAdClick();
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String errorMsg, int errorCode) {

                    Logger2.log("splash", "onRenderFail:" + errorMsg);

                    renderResult.setError(SplashErrorCode.RENDER_FAIL);
                    renderResult.setError(SplashErrorCode.RENDER_FAIL_DETAIL);
                    splashCallback.onFailure(renderResult);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {

                    // When renderHandled is already true, this success is dropped and no callback
                    // fires.
                    if (renderHandled.get()) {
                        return;
                    }

                    // The negated form also rejects NaN sizes. Example: width 320 with height 0
                    // fails with INVALID_SIZE.
                    if (view == null || !(width > 0.0F && height > 0.0F)) {
                        renderResult.setError(SplashErrorCode.INVALID_SIZE);
                        renderResult.setError(SplashErrorCode.INVALID_SIZE_DETAIL);
                        splashCallback.onFailure(renderResult);
                        return;
                    }

                    SplashRenderResult result = new SplashRenderResult();
                    if (view instanceof NativeExpressView) {
                        result.setDynamicShowType(((NativeExpressView) view).getDynamicShowType());
                    }

                    // The splash container hides its compliance bar when the express view has it
                    // disabled.
                    if (SplashExpressAd.this.expressView != null && !SplashExpressAd.this.expressView.isComplianceBarEnabled()) {
                        splashView.setComplianceBarVisibility(View.GONE);
                    }

                    result.setComplianceBarEnabled(SplashExpressAd.this.expressView.isComplianceBarEnabled());
                    // getSplashView returns the container only after this flag is set.
                    renderSuccess.set(true);

                    splashView.setExpressView(SplashExpressAd.this.expressView);

                    renderFinished.set(true);

                    splashCallback.onSuccess(result);
                }
            });
        }
    }

    /**
     * Attaches two listeners to the express view, one for ordinary clicks and one for creative
     * clicks, both sharing adEventListener and clickEventType. It does nothing when the view or
     * the ad is null and is called only from prepareShowEvent.
     */
    private void setupClickListeners(AdModel ad) {
        if (expressView != null && ad != null) {
            // setup click listener
            ExpressClickListener clickListener = new ExpressClickListener(context, ad, slotId, AdIdUtils.getSlotType(slotId));
            clickListener.bindView(expressView);
            clickListener.getHandler(ExpressAdEventListener.class).setListener(adEventListener);
            clickListener.getHandler(ClickEventType.class).setClickType(clickEventType);
            expressView.setClickListener(clickListener);

            // setup click creative listener
            ExpressCreativeClickListener clickCreativeListener = new ExpressCreativeClickListener(context, ad, slotId, AdIdUtils.getSlotType(slotId));
            clickCreativeListener.getHandler(ExpressAdEventListener.class).setListener(this);
            clickCreativeListener.bindView(expressView);
            clickCreativeListener.getHandler(ExpressAdEventListener.class).setListener(adEventListener);
            clickCreativeListener.getHandler(ClickEventType.class).setClickType(clickEventType);
            expressView.setClickCreativeListener(clickCreativeListener);
        }
    }

    @Override
    public View getSplashView() {
        // Stays null until a render has succeeded, even if the view already exists.
        if (renderSuccess.get()) {
            return splashView;
        }
        return null;
    }

    public void showExpressView() {
        if (expressView != null) {
            // Does nothing when no view was created; otherwise the display type must be set before
            // render.
            expressView.setDisplayType(this.displayType);
            expressView.render();
        }
    }

    private void createExpressView() {
        // A render type of 2 passes true as the first constructor flag, and any other value passes
        // false.
        if (this.adModel.getRenderType() == 2) {
            expressView = new NativeExpressView(true, context, adModel, adSlot, slotId, true);
        } else {
            expressView = new NativeExpressView(false, context, adModel, adSlot, slotId, true);
        }
    }

    /**
     * The video variant of createExpressView, with the same render-type choice. It also registers
     * this instance for video events, so that onVideoError and onVideoAdComplete run.
     */
    private void createVideoView() {
        if (adModel.getRenderType() == 2) {
            expressView = new NativeExpressVideoView(true, context, adModel, adSlot, slotId);
        } else {
            expressView = new NativeExpressVideoView(false, context, adModel, adSlot, slotId);
        }

        // A view without a video controller leaves videoController unchanged.
        if (expressView.getVideoController() instanceof NativeVideoController) {
            videoController = expressView.getVideoController();
        }
        expressView.setVideoAdListener(this);
    }

    @Override
    public void prepareShowEvent() {
        // Both are required; without them nothing is recorded and no click listeners are attached.
        if (adModel != null && extraInfo != null) {
            // In show mode 2, the show is reported and splash_show_type set to 3 only after a
            // finished render; before that, nothing is put.
            if (adModel.getShowMode() == 2) {
                if (renderFinished.get()) {
                    if (expressView != null) {
                        expressView.reportShow();

                        if (PlayableUtils.isPlayable(adModel)) {
                            extraInfo.put("openPlayableLandingPage", expressView.getOpenPlayableLandingPage());
                        }
                        extraInfo.put("dynamic_show_type", expressView.getDynamicShowType());
                    }
                    extraInfo.put("splash_show_type", 3);
                }
            } else if (!hasVideoContent) {
                extraInfo.put("splash_show_type", 0);
            } else if (TextUtils.isEmpty(AdStringUtils.getVideoUrl(adModel))) {
                extraInfo.put("splash_show_type", 2);
            } else {
                extraInfo.put("splash_show_type", 1);
            }
            // Runs for every show mode once the checks above pass, so clicks are wired only after
            // this preparation.
            setupClickListeners(adModel);
        }
    }

    @Override
    public void onSplashPause() {
    }

    @Override
    public void onSplashResume() {
    }

    @Override
    public void onSplashSkip() {
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onVideoLoad() {
    }

    @Override
    public void onVideoError(int errorCode, int extraCode) {
        // Clears the playing flag so that later state reads do not treat the video as running
        // after an error.
        this.videoPlaying = false;
    }

    @Override
    public void onVideoAdStartPlay() {
    }

    @Override
    public void onVideoAdPaused() {
    }

    @Override
    public void onVideoAdContinuePlay() {
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
    }

    @Override
    public void onVideoAdComplete() {
        this.videoPlaying = false;
        // Completion reports the event and then calls reportTimeOver.
        AdEventReporter.report(hostContext, adModel);

        reportTimeOver();
    }

    @Override
    public void onClickRetry() {
    }

    @Override
    public ProcessSyncData createProcessData() {
        ProcessSyncData processSyncData = new ProcessSyncData();
        // Prefers the adopted videoController and falls back to the view's own controller. If
        // neither exists, playState keeps ProcessSyncData's default.
        if (videoController != null) {
            processSyncData.playState = videoController.getPlayState();
        } else if (expressView != null && expressView.getVideoController() != null) {
            processSyncData.playState = expressView.getVideoController().getPlayState();
        }
        return processSyncData;
    }
}
