package com.bytedance.sdk.openadsdk.core.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.component.reward.controller.RewardVideoController;
import com.bytedance.sdk.openadsdk.component.reward.manager.RewardAdapter;
import com.bytedance.sdk.openadsdk.component.reward.manager.RewardController;
import com.bytedance.sdk.openadsdk.component.reward.manager.RewardFullWebViewManager;
import com.bytedance.sdk.openadsdk.component.reward.manager.RewardPlayState;
import com.bytedance.sdk.openadsdk.core.LandingPageHelper;
import com.bytedance.sdk.openadsdk.core.event.handler.type.ShowEventType;
import com.bytedance.sdk.openadsdk.core.material.MaterialMeta;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdStringUtils;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInAds;

/**
 * Stand-in for the "bytedance" ad SDK's video activity (the host of its rewarded and full-screen
 * video pages, outside the tree). It plays the ad's video on the player stand-in and builds the
 * page from the SDK's own parts: the controller (bar, express end card, retain dialog, timer), the
 * end-card manager and the top bar. It tells the app's listener what happens: shown, clicked,
 * rewarded (once the reward time has played), video complete, closed. A close before the reward
 * asks the retain dialog; after the video the controller shows the end card.
 */
public class TTBaseVideoActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> extras = new HashMap<>();
    private final List<ShowEventType> showEvents = new ArrayList<>();
    private TTRewardVideoAd.RewardAdInteractionListener listener;
    private AdModel ad;
    private RewardVideoController controller;
    private RewardFullWebViewManager pageControl;
    private RewardController topBar;
    private RewardPlayState player;
    private TextView loading;
    private boolean rewarded;
    private boolean closed;

    /** Shows the rewarded video page of an ad (the server's JSON) that a slot loaded. */
    public static void show(Context context, JSONObject ad, String codeId, TTRewardVideoAd.RewardAdInteractionListener listener) {
        StandInAds.start(context, TTBaseVideoActivity.class, ad, codeId, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object[] show = StandInAds.shown(this);
        if (show == null) {
            return;
        }
        ad = new AdModel((JSONObject) show[0]);
        String codeId = (String) show[1];
        listener = (TTRewardVideoAd.RewardAdInteractionListener) show[2];
        extras.put("reward_video", true);
        player = new RewardPlayState(this, AdStringUtils.getVideoUrl(ad), (int) (ad.json.optDouble("duration") * 1000),
                this::onVideoProgress, this::onVideoComplete);
        controller = new RewardVideoController(this, ad);
        pageControl = new RewardFullWebViewManager(this);
        topBar = new RewardController(controller, player, this::onAdClicked);
        controller.setControllers(topBar, player, pageControl, topBar.getCallback());
        controller.setAdParams(codeId, false, true);
        controller.updateRewardDuration();
        FrameLayout root = new FrameLayout(this);
        root.addView(player.getView());
        View.inflate(this, controller.getEndCardLayoutId(), root);
        root.addView(controller.createBarLayout(true).getContainer(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        root.addView(controller.createExpressLayout().getContainer());
        loading = new TextView(this);
        loading.setText("加载中");
        loading.setTag("loading");
        loading.setVisibility(View.GONE);
        root.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(topBar.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        controller.setExpressSize(0, 0);
        controller.initViews();
        pageControl.setConfig(topBar, new RewardAdapter(ad), false, true, codeId, 0, 0);
        pageControl.bindAd(ad, new MaterialMeta(ad));
        setContentView(root);
        controller.updateBottomBar(true);
        playVideo(0, false);
        handler.post(listener::onAdShow);
    }

    /** Seconds of video to play before the reward (or before a full-screen video may close). */
    private int rewardSeconds() {
        return (int) Math.min(controller.mRewardDuration, ad.json.optDouble("duration"));
    }

    private void onVideoProgress(long position) {
        controller.updateCountdown();
        if (getRemainingSeconds() > 0) {
            topBar.updateCountdown(false, getRemainingSeconds() + "s", null, false, false);
        } else {
            onTimeReached(rewardSeconds());
        }
    }

    private void onVideoComplete() {
        if (pageControl.isVideoFinished()) {
            return;
        }
        pageControl.setVideoFinished(true);
        controller.markPlayCompleted();
        finishReward();
        listener.onVideoComplete();
        controller.onRewardClick();
    }

    private void close() {
        if (!closed) {
            closed = true;
            player.stopVideo();
            controller.pauseTimer();
            pageControl.destroyEndCards();
            finish();
            listener.onAdClose();
        }
    }

    public int getVideoPlayedSeconds() {
        return (int) (player.getCurrentPosition() / 1000);
    }

    /** The end card is on screen: count it down, report its show and the ad's. */
    public void onEndCardShow() {
        pageControl.showEndCard(false);
        pageControl.resetRemainingTime();
        for (ShowEventType showEvent : showEvents) {
            showEvent.onShow();
        }
    }

    public void pauseForDialog() {
        controller.pauseTimer();
    }

    public int getRemainingSeconds() {
        return Math.max(0, rewardSeconds() - getVideoPlayedSeconds());
    }

    public void resumeFromDialog() {
        controller.resumeTimer();
    }

    public void setLoadingVisibility(int visibility) {
        loading.setVisibility(visibility);
    }

    public void onClickPosition(float width, float height, float x, float y, int type) {
        extras.put("click_position", x + "," + y);
    }

    public void playVideo(long from, boolean replay) {
        player.play(from);
    }

    public void finishVideo(int type, boolean skipped) {
        player.stopVideo();
        onVideoComplete();
    }

    public void onTimeReached(int seconds) {
        finishReward();
    }

    public void handleCloseClick() {
        if (!pageControl.isVideoFinished() && getRemainingSeconds() > 0) {
            controller.showRetainDialog(new RetainDialogCallback() {
                @Override
                public void onContinue() {
                }

                @Override
                public void onExit() {
                    close();
                }
            });
        } else {
            close();
        }
    }

    public void finishWithType(int type) {
        close();
    }

    /** The express end card did not render: the page shows its own end card. */
    public void onExpressRenderFail() {
        controller.showEndCard(false);
    }

    public Map<String, Object> getEventExtra() {
        return extras;
    }

    public void registerShowEvent(ShowEventType showEvent) {
        showEvents.add(showEvent);
    }

    /** A click on the ad opens its landing page. */
    public void onAdClicked() {
        listener.onAdClick();
        String tag = AdIdUtils.getTag(ad);
        LandingPageHelper.open(this, ad.getClickUrl(), ad, AdIdUtils.getSourceType(tag), tag, extras);
    }

    public Handler getHandler() {
        return handler;
    }

    public void onCountdown(long remainingMs) {
        Log.d("TTBaseVideoActivity", "end card countdown: " + remainingMs + " ms left");
    }

    public Map<String, Object> getExtraMap() {
        return extras;
    }

    public void onEndCardShown(boolean playable, boolean shown) {
        Log.d("TTBaseVideoActivity", "playable end card shown");
    }

    public void onEndCardStop() {
        Log.d("TTBaseVideoActivity", "playable end card stopped");
    }

    public void setVideoVisibility(int visibility) {
        player.getView().setVisibility(visibility);
    }

    /** The reward, once. */
    public void finishReward() {
        if (!rewarded) {
            rewarded = true;
            listener.onRewardVerify();
        }
    }

    @Override
    public void onBackPressed() {
        handleCloseClick();
    }

    public interface RetainDialogCallback {
        void onContinue();

        void onExit();
    }
}
