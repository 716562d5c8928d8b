/*
 * Holds one express ad view for a video page's end card in a frame container that starts hidden.
 * loadAd builds the view and a close button. It must run before setExpressAdListener,
 * setClickListeners, render and getLayoutState, which use that view directly. The video and render
 * queries and the lifecycle calls instead treat a missing view as idle or unrendered. The page
 * wires the listeners, calls render, and later shows the container with setVisible.
 */
package com.bytedance.sdk.openadsdk.component.reward.layout;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.activity.base.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressClickListener;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressCreativeClickListener;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressInteractionListener;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.bytedance.sdk.openadsdk.core.video.nativevideo.NativeVideoController;

/**
 * The express end card of a video page: the ad's express view in a container that the page shows
 * once it rendered, with the template's close button (tag "express_close").
 */
public class ExpressLayout {
    private final TTBaseVideoActivity activity;
    private final FrameLayout container;
    private NativeExpressView view;
    private ExpressInteractionListener interactionListener;

    public ExpressLayout(TTBaseVideoActivity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        // Hidden until the page calls setVisible(true), so an unrendered card does not show.
        container.setVisibility(View.GONE);
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void loadAd(AdModel ad, AdSlot slot, String codeId, boolean muted) {
        view = new NativeExpressView(true, activity, ad, slot, codeId, false);
        Button close = new Button(activity);
        close.setText("×");
        close.setTag("express_close");
        // The tap goes to whatever listener setInteractionListener last set, read at click time,
        // so that listener may be set after loadAd.
        close.setOnClickListener(v -> interactionListener.onCloseClick());
        // Clearing first means a second loadAd replaces the old view and button instead of
        // stacking them.
        container.removeAllViews();
        container.addView(view);
        // Added after the express view, so it draws on top of it in the bottom-end corner.
        container.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interactionListener = listener;
    }

    public void setExpressAdListener(TTNativeExpressAd.ExpressAdInteractionListener listener) {
        view.setExpressInteractionListener(listener);
    }

    public void setClickListeners(ExpressClickListener clickListener, ExpressCreativeClickListener creativeListener) {
        clickListener.bindView(view);
        view.setClickListener(clickListener);
        creativeListener.bindView(view);
        view.setClickCreativeListener(creativeListener);
    }

    public void render() {
        view.render();
    }

    private int videoState() {
        NativeVideoController video = view == null ? null : view.getVideoController();
        // No view or no video controller counts as idle, so isVideoFinished and isVideoFailed both
        // return false before loadAd or for an ad without video.
        return video == null ? NativeVideoController.STATE_IDLE : video.getPlayState();
    }

    public boolean isVideoFinished() {
        return videoState() == NativeVideoController.STATE_COMPLETED;
    }

    public boolean isVideoFailed() {
        return videoState() == NativeVideoController.STATE_ERROR;
    }

    /** How the rendered ad was drawn (NativeExpressView.getDynamicShowType). */
    public int getLayoutState() {
        return view.getDynamicShowType();
    }

    public boolean isRenderSuccess() {
        // False before loadAd, as well as before the view reports that it rendered.
        return view != null && view.isRendered();
    }

    public void onResume() {
        // Checked like videoState, so the page may forward its lifecycle whether or not the card
        // was loaded or has a video.
        if (view != null && view.getVideoController() != null) {
            view.getVideoController().resume();
        }
    }

    public void onPause() {
        if (view != null && view.getVideoController() != null) {
            view.getVideoController().pause();
        }
    }
}
