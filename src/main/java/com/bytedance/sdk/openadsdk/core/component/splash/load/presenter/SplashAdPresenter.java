package com.bytedance.sdk.openadsdk.core.component.splash.load.presenter;

import android.view.View;

import com.bytedance.sdk.openadsdk.core.component.splash.load.callback.SplashAdCallback;
import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashErrorCode;
import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashRenderResult;
import com.bytedance.sdk.openadsdk.core.component.splash.load.data.SplashRequest;

/**
 * A splash ad as its host drives it: load and render it, take its view once rendered, report its
 * show when the view is on screen, and pass on the splash's life.
 */
public interface SplashAdPresenter {
    void loadAd(SplashRequest request, SplashAdCallback<SplashRenderResult, SplashErrorCode> callback);

    /** Null until the ad rendered. */
    View getSplashView();

    void prepareShowEvent();

    void onSplashPause();

    void onSplashResume();

    void onSplashSkip();

    boolean isCached();

    void onDestroy();
}
