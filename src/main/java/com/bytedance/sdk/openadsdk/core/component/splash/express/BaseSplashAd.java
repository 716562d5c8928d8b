package com.bytedance.sdk.openadsdk.core.component.splash.express;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.core.LandingPageHelper;
import com.bytedance.sdk.openadsdk.core.component.splash.load.callback.SplashAdCallback;
import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashErrorCode;
import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashRenderResult;
import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashRequest;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * What the SDK's splash ads share: the loaded ad and its materials, the splash view (with its skip
 * button), the render state and the host's listener, which hears the clicks and the end of the
 * splash (time over, also when the user skips).
 */
public abstract class BaseSplashAd {
    public int showState;
    public SplashRequest cacheFileProvider;
    public AdModel adModel;
    public boolean hasVideo;
    public boolean hasVideoContent;
    public boolean videoPlaying;
    public boolean timeOver;
    public final SplashErrorCode renderResult = new SplashErrorCode();
    /** Where the backup view puts the ad: the splash view. */
    public SplashView backupParams;
    public NativeVideoController videoController;
    public SplashView splashView;
    public final AtomicBoolean renderHandled = new AtomicBoolean();
    public final AtomicBoolean renderSuccess = new AtomicBoolean();
    public Context hostContext;
    public TTSplashAd.AdInteractionListener adInteractionListener;
    public AdCallback adEventListener;
    public int clickEventType;
    public Map<String, Object> extraInfo;
    private SplashAdCallback<SplashRenderResult, SplashErrorCode> callback;

    public void setAdCallback(AdCallback callback) {
        adEventListener = callback;
    }

    /**
     * Must come before any click, skip or render, since those use the request's ad, context and
     * callback.
     */
    public void bindRequest(SplashRequest request, SplashAdCallback<SplashRenderResult, SplashErrorCode> callback) {
        this.callback = callback;
        cacheFileProvider = request;
        adModel = request.getAdModel();
        hostContext = request.getContext();
        // A null or empty video path means there is no video.
        hasVideoContent = !TextUtils.isEmpty(request.getVideoPath());
        extraInfo = new HashMap<>();
        splashView = new SplashView(hostContext, adModel, this::skip);
        // The backup view draws into the same splash view that the host shows.
        backupParams = splashView;
    }

    /** A click opens the ad's landing page over the splash. */
    public void handleAdClick() {
        String tag = AdIdUtils.getTag(adModel);
        LandingPageHelper.open(hostContext, adModel.getClickUrl(), adModel, AdIdUtils.getSourceType(tag), tag, extraInfo);
    }

    /** The backup view drew the ad: the splash is ready to show. */
    public void onBackupRendered() {
        // Both flags are set before the callback, so it already sees a successful render.
        renderHandled.set(true);
        renderSuccess.set(true);
        callback.onSuccess(new SplashRenderResult());
    }

    private void skip() {
        // adEventListener must be set (setAdCallback) before the skip button can be tapped.
        adEventListener.onSplashSkip();
        reportTimeOver();
    }

    /** The splash's time is over (skipped or its video ended): the listener hears it once. */
    protected final void reportTimeOver() {
        // timeOver is set even when no listener is there yet, so a listener added later never
        // hears this time-over.
        if (!timeOver && adInteractionListener != null) {
            adInteractionListener.onAdTimeOver();
        }
        timeOver = true;
    }

    /** What the splash hears of its own ad: the user leaves it (a click) or skips it. */
    public interface AdCallback {
        void onSplashPause();

        void onSplashSkip();
    }
}
