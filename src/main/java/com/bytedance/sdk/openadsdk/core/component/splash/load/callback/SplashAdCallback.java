package com.bytedance.sdk.openadsdk.core.component.splash.load.callback;

/** The outcome of a splash load: S on success, F on failure. */
public interface SplashAdCallback<S, F> {
    void onSuccess(S result);

    void onFailure(F error);
}
