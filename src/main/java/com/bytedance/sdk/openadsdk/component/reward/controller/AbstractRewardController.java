/*
 * Drives the shared behaviour of a full-screen reward or full-video ad screen. It holds the
 * activity, the ad model and the collaborators passed to setControllers. It runs a one-second tick
 * counter on the main looper and switches between the native bar layout, the video and an
 * express-rendered end card. onRewardClick either renders an express template through
 * loadExpressAd, whose render callbacks lead back into showEndCard, or calls showEndCard directly.
 * Subclasses supply the playability and reward rules and may override the empty hooks such as
 * onTick and onEndCardShown.
 */
package com.bytedance.sdk.openadsdk.component.reward.controller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.AdConfigManager;
import com.bytedance.sdk.openadsdk.core.activity.base.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.event.AdInfoHolder;
import com.bytedance.sdk.openadsdk.core.event.handler.type.ClickEventType;
import com.bytedance.sdk.openadsdk.core.event.handler.type.ShowEventType;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressClickListener;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressCreativeClickListener;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressInteractionListener;
import com.bytedance.sdk.openadsdk.core.model.AdConfigUtils;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.video.cache.VideoCacheUtils;
import com.bytedance.sdk.openadsdk.core.widget.RewardDialog;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;
import com.bytedance.sdk.openadsdk.core.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.component.reward.layout.ExpressLayout;
import com.bytedance.sdk.openadsdk.component.reward.layout.RewardBarLayout;
import com.bytedance.sdk.openadsdk.component.reward.layout.RewardBarLayoutImpl;
import com.bytedance.sdk.openadsdk.component.reward.manager.RewardCallback;
import com.bytedance.sdk.openadsdk.component.reward.manager.RewardController;
import com.bytedance.sdk.openadsdk.component.reward.manager.RewardFullWebViewManager;
import com.bytedance.sdk.openadsdk.component.reward.manager.RewardPlayState;
import com.jd.ad.sdk.util.DisplayUtils;

import app.ad.layout.ResourceUtils;
import app.device.WeakHandler;

/**
 * setControllers must run before the end card, timer, pause and express methods, because they
 * dereference mPlaybackControl, mPlayState and mPageControl without null checks.
 */
public abstract class AbstractRewardController implements WeakHandler.MessageListener {
    public float mAspectRatio;
    /**
     * Express width and height as passed to setExpressSize; a side below 10, including the default
     * 0, makes loadExpressAd compute a size from the screen instead.
     */
    public int expressWidth;
    public int expressHeight;
    public AdInfoHolder mAdInfoHolder;
    public RewardBarLayout mRewardBarLayout;
    public ExpressLayout mExpressLayout;
    public String mCodeId;
    public RewardController mPlaybackControl;
    public RewardPlayState mPlayState;
    public RewardCallback mRewardCallback;
    public boolean mIsRewardVideo;
    public boolean mPlayCompleted;
    public boolean mMuted;
    public final TTBaseVideoActivity mActivity;
    /**
     * Stays -1 until an express render succeeds and the layout's state is copied in.
     */
    public int mLayoutState = -1;
    public int mOrientation;
    /**
     * Main-looper handler that delivers timer messages back to onMessage on this controller.
     */
    public final WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    public int mRewardDuration;
    /**
     * Number of timer ticks handled since startTimer; getTotalPlayTime adds it to the activity's
     * played seconds.
     */
    public int mElapsedSeconds;
    public RewardDialog mDialog;
    public AdModel mAdModel;
    /**
     * Set by startTimer; resumeTimer restarts ticking only when this is true.
     */
    public boolean mHasStarted;
    public RewardFullWebViewManager mPageControl;
    public ExpressClickListener mClickListener;
    public ExpressCreativeClickListener mCreativeClickListener;
    public int getDefaultLayoutMode() {
        return -1;
    }

    public int getLayoutMode() {
        return getDefaultLayoutMode();
    }

    public final int getExpressLayoutState() {
        return mLayoutState;
    }

    public void onStart() {
    }

    public int getTotalPlayTime() {
        // Example: 5 ticks plus 12 seconds of played video gives 17.
        return mElapsedSeconds + mActivity.getVideoPlayedSeconds();
    }

    public void startTimer() {
        mHasStarted = true;
        // The first tick is sent with no delay, so mElapsedSeconds reaches 1 at once; onMessage
        // then schedules later ticks 1000 ms apart.
        mHandler.sendEmptyMessage(11);
    }

    public void onTick() {
    }

    public void markPlayCompleted() {
        mPlayCompleted = true;
    }

    public void onRewardClick() {
        // The end card is loaded whenever the subclass allows video playback, whichever branch
        // below is taken.
        if (canPlayVideo()) {
            mPageControl.startLoadEndCard();
        }

        // Render type 2 selects the express template path; any other type calls showEndCard(false)
        // immediately.
        if (isExpressTemplate()) {
            loadExpressAd();
        } else {
            showEndCard(false);
        }
    }

    public void onVideoProgress(int pos) {
    }

    public void setExpressSize(int w, int h) {
        expressWidth = w;
        expressHeight = h;
    }

    public void onActivityResult(int req, int res, Intent data) {
    }

    @Override
    public void onMessage(Message msg) {
        // message 11 is the once-per-second timer tick
        if (msg.what == 11) {
            // Each handled tick schedules the next one, so a single chain runs until pauseTimer
            // removes the pending message.
            mElapsedSeconds++;
            onTick();
            mHandler.sendEmptyMessageDelayed(11, 1000);
        }
    }

    public void onViewReady(View v) {
    }

    public AbstractRewardController(TTBaseVideoActivity activity, AdModel ad) {
        mActivity = activity;
        mAdModel = ad;
        // Orientation and aspect ratio are read from the ad here; computeExpressSize and
        // updateBottomBar use the stored orientation.
        mOrientation = ad.getOrientation();
        mAspectRatio = ad.getAspectRatio();
    }

    public void setControllers(RewardController rc, RewardPlayState ps, RewardFullWebViewManager pm, RewardCallback cb) {
        mPlaybackControl = rc;
        mPlayState = ps;
        mPageControl = pm;
        mRewardCallback = cb;
    }

    public final void setAdInfoHolder(AdInfoHolder holder) {
        mAdInfoHolder = holder;
    }

    public void setAdParams(String codeId, boolean muted, boolean rewardVideo) {
        mCodeId = codeId;
        mMuted = muted;
        mIsRewardVideo = rewardVideo;
    }

    public void showEndCard(boolean isError) {
        // The onEndCardShown hook runs only on the false path, and only while the video is
        // unfinished.
        if (!mPageControl.isVideoFinished() && !isError) {
            onEndCardShown();
        }

        // A true flag shows the express layout on a black background and hides the bar and the
        // video; false does the reverse.
        if (isError) {
            mExpressLayout.getContainer().setBackgroundColor(Color.BLACK);
        }

        mRewardBarLayout.setBarVisible(!isError);
        mExpressLayout.setVisible(isError);
        mPlaybackControl.setVideoVisible(!isError);
        mActivity.onEndCardShow();

        // The end-card tick counter starts only when the ad's config asks for it.
        if (AdConfigUtils.shouldStartEndCardTimer(mAdModel)) {
            startTimer();
        }
    }

    public boolean showRetainDialog(TTBaseVideoActivity.RetainDialogCallback cb) {
        // Playback is paused before the dialog appears, and only the positive button resumes it.
        mActivity.pauseForDialog();
        mDialog = new RewardDialog(mActivity);
        RewardDialog d = mDialog;
        // The title embeds the activity's remaining seconds at the moment the dialog is built.
        d.setLayoutId(ResourceUtils.getLayoutId(mActivity, "tt_reward_dialog_layout"))
                .setIconId(ResourceUtils.getDrawableId(mActivity, "tt_retain_gift"))
                .setTitle("再看" + mActivity.getRemainingSeconds() + "s可领奖励")
                .setPositiveText("继续观看")
                .setNegativeText("坚持退出");
        mDialog.setListener(new RewardDialog.RewardDialogListener() {
            @Override
            public void onPositiveClick() {
                d.dismiss();
                mActivity.resumeFromDialog();
                if (cb != null) {
                    cb.onContinue();
                }
            }

            @Override
            public void onNegativeClick() {
                // The negative button dismisses without resuming playback; both buttons accept a
                // null cb.
                d.dismiss();
                if (cb != null) {
                    cb.onExit();
                }
            }
        }).show();
        // Always reports that the dialog was shown.
        return true;
    }

    public RewardBarLayout createBarLayout(boolean showTop) {
        // The created bar is kept as mRewardBarLayout, which showEndCard, updateBottomBar and
        // getActiveContainer use.
        return mRewardBarLayout = new RewardBarLayoutImpl(mActivity, mAdModel, showTop);
    }

    public void loadExpressAd() {
        // The loading view stays visible and the video hidden until one of the render callbacks
        // below changes them.
        mActivity.setLoadingVisibility(View.VISIBLE);
        mPlaybackControl.setVideoVisible(false);
        float[] adSize = new float[]{expressWidth, expressHeight};

        // 如果宽高小于10，则动态计算广告size
        if (adSize[0] < 10 || adSize[1] < 10) {
            // If either side is below 10, for example the unset 0 by 0, the size comes from the
            // screen size in dp minus the status bar, see computeExpressSize.
            adSize = computeExpressSize();
        }

        // The slot's code id is the numeric id taken from the ad model, while mCodeId is passed to
        // loadAd separately.
        int adId = AdIdUtils.getCodeId(mAdModel);
        AdSlot slot = new AdSlot.Builder().setCodeId(String.valueOf(adId)).setExpressViewAcceptedSize(adSize[0], adSize[1]).build();
        mExpressLayout.loadAd(mAdModel, slot, mCodeId, mMuted);
        mRewardBarLayout.setBarVisible(false);
        mExpressLayout.setVisible(true);
        final AbstractRewardController c = this;
        mExpressLayout.setInteractionListener(new ExpressInteractionListener() {
            @Override
            public void onClose() {
                c.mPlaybackControl.handleClose();
            }

            @Override
            public void onClickPosition(float width, float height, float x, float y, int type) {
                c.mActivity.onClickPosition(width, height, x, y, type);
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onMuteChanged(boolean muted) {
                // Only a real change is applied, so repeated reports of the same mute state do not
                // call applyMute again.
                if (c.mMuted != muted) {
                    c.mMuted = muted;
                    c.mPlaybackControl.applyMute();
                }
            }

            @Override
            public void onVideoAction(int state) {
                // States 1 and 5 start playback from position 0 only when nothing is playing,
                // paused or preparing; 2, 3 and 4 pause, resume and stop; any other value is
                // ignored.
                switch (state) {
                    case 1:
                    case 5:
                        if (!c.mPlayState.isPlaying() && !c.mPlayState.isPaused() && !c.mPlayState.isPreparing()) {
                            c.mActivity.playVideo(0, false);
                        }
                        break;
                    case 2:
                        c.mPlayState.pauseVideo();
                        break;
                    case 3:
                        c.mPlayState.resumeVideo();
                        break;
                    case 4:
                        c.mPlayState.stopVideo();
                        break;
                }
            }

            @Override
            public void onSkip() {
                c.mPlaybackControl.handleClose();
            }

            @Override
            public void onTimeReached(int time) {
                // The ad's config decides whether reaching the time finishes the video outright or
                // is passed to the activity.
                if (AdConfigUtils.shouldFinishOnTime(c.mAdModel)) {
                    c.mActivity.finishVideo(1, false);
                } else {
                    c.mActivity.onTimeReached(time);
                }
            }

            @Override
            public void onCloseClick() {
                c.mActivity.handleCloseClick();
            }

            @Override
            public void onFinish() {
                c.mActivity.finishWithType(3);
            }

            @Override
            public long getVideoPosition() {
                return c.mPlayState.getCurrentPosition();
            }

            @Override
            public int getVideoState() {
                // The checks run in this order, so a finished or failed express video wins over
                // the player's state: finished gives 4, failed 5, completed 1, playing 2, anything
                // else 3.
                if (c.mExpressLayout.isVideoFinished()) {
                    return 4;
                } else if (c.mExpressLayout.isVideoFailed()) {
                    return 5;
                } else if (c.mPlayState.isCompleted()) {
                    return 1;
                } else if (c.mPlayState.isPlaying()) {
                    return 2;
                } else {
                    c.mPlayState.isPaused();
                    return 3;
                }
            }

            @Override
            public int getPlayedSeconds() {
                return c.getTotalPlayTime();
            }


            @Override
            public void onReplay() {
                c.mPlaybackControl.handleReplay();
            }
        });

        mExpressLayout.setExpressAdListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // On failure the end card still loads, the loading view is hidden and the video is
                // shown again. The activity is told later, through a post to the main-looper
                // handler that runs after this callback.
                c.mPageControl.startLoadEndCard();
                c.mActivity.setLoadingVisibility(View.GONE);
                c.mPlaybackControl.setVideoVisible(true);
                c.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        c.mActivity.onExpressRenderFail();
                    }
                });
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                c.mPageControl.startLoadEndCard();
                c.mActivity.setLoadingVisibility(View.GONE);
                // The layout state is stored before showEndCard, so getExpressLayoutState returns
                // the new value from here on; showEndCard receives the render result as its flag.
                c.mLayoutState = c.mExpressLayout.getLayoutState();
                c.showEndCard(c.mExpressLayout.isRenderSuccess());
            }
        });

        // Both click listeners get the activity's event extra on their click handler, and both of
        // their show handlers are registered with the activity.
        mClickListener = new RewardExpressAdView(c, mActivity, mAdModel, mCodeId, AdIdUtils.getAdType(mCodeId));
        mClickListener.getHandler(ClickEventType.class)
                .setExtra(mActivity.getEventExtra());
        mCreativeClickListener = new RewardExpressClickView(c, mActivity, mAdModel, mCodeId, AdIdUtils.getAdType(mCodeId));
        mCreativeClickListener.getHandler(ClickEventType.class)
                .setExtra(mActivity.getEventExtra());

        ShowEventType showEventType = mClickListener.getHandler(ShowEventType.class);
        mActivity.registerShowEvent(showEventType);
        showEventType = mCreativeClickListener.getHandler(ShowEventType.class);
        mActivity.registerShowEvent(showEventType);

        // All listeners are attached before render() is called, so the callbacks above are in
        // place when the render result arrives.
        mExpressLayout.setClickListeners(mClickListener, mCreativeClickListener);
        mExpressLayout.render();
    }

    public void hideExpressLoading(boolean isFinished) {
        // Does nothing before createExpressLayout has run.
        if (mExpressLayout != null) {
            mExpressLayout.onResume();
        }
    }

    public abstract boolean canPlayVideo();

    public void onAdVisibilityChanged(boolean isVisible) {
    }

    public abstract boolean isRewardEnabled();

    public void updateBottomBar(boolean llShow) {
        // With the bar shown, orientation 1 reveals the top area and a cached video also shows the
        // tag. Hiding touches only the top area, so a tag already shown stays visible.
        if (llShow) {
            if (mOrientation == 1) {
                mRewardBarLayout.setTopVisibility(View.VISIBLE);
            }
            if (VideoCacheUtils.isVideoCached(mAdModel)) {
                mRewardBarLayout.setTagVisibility(View.VISIBLE);
            }
        } else {
            if (mOrientation == 1) {
                mRewardBarLayout.setTopVisibility(View.GONE);
            }
        }
    }

    public abstract boolean isPlayable();

    public void setMute(boolean muted) {
        // The player is muted directly here, not through applyMute as in the express mute
        // callback.
        mMuted = muted;
        mPlayState.setMute(muted);
    }

    public boolean isShowEndCard() {
        return true;
    }

    public boolean isExpressTemplate() {
        return mAdModel.getRenderType() == 2;
    }

    public boolean isExpressEndCardShown() {
        // True only for express templates whose layout exists and has rendered successfully.
        return isExpressTemplate() && mExpressLayout != null && mExpressLayout.isRenderSuccess();
    }

    public abstract void initViews();

    public void updateRewardDuration() {
        // mIsRewardVideo selects the reward-video duration; otherwise the full-video duration is
        // used. Both are keyed by the ad's code id.
        mRewardDuration = mIsRewardVideo ? AdConfigManager.getInstance().getRewardVideoDuration(AdIdUtils.getCodeId(mAdModel)) : AdConfigManager.getInstance().getFullVideoDuration(AdIdUtils.getCodeId(mAdModel));
    }

    public int getWidgetLayoutId() {
        String layout = "tt_reward_full_widget_style_default";

        int style = mAdModel.getWidgetStyle();
        // Style 1 picks the no-bar layout and 3 the new bar layout; every other value keeps the
        // default.
        switch (style) {
            case 1:
                layout = "tt_reward_full_widget_style_no_bar";
                break;
            case 3:
                layout = "tt_reward_full_widget_style_new_bar";
                break;
        }
        return ResourceUtils.getLayoutId(mActivity, layout);
    }

    public int getEndCardLayoutId() {
        return ResourceUtils.getLayoutId(mActivity, "tt_reward_full_frame_endcard");
    }

    public int getTopFrameLayoutId() {
        return ResourceUtils.getLayoutId(mActivity, "tt_reward_full_frame_top");
    }

    public ExpressLayout createExpressLayout() {
        // Stored so that later calls such as loadExpressAd and onPause reach this instance.
        mExpressLayout = new ExpressLayout(mActivity);
        return mExpressLayout;
    }

    public void onDestroy() {
    }

    public void onPause() {
        // Null-checked because the express layout exists only after createExpressLayout.
        if (mExpressLayout != null) {
            mExpressLayout.onPause();
        }

        // End cards are paused only when rewards are off and the video is still running.
        if (!isRewardEnabled() && !mPageControl.isVideoFinished()) {
            mPageControl.pauseAllEndCards();
        }
    }

    public void onEndCardShown() {
    }

    public boolean isSkipEnabled() {
        return false;
    }

    public FrameLayout getActiveContainer() {
        // The express container is used only after a successful render; otherwise the bar's
        // container is returned.
        if (isExpressTemplate() && mExpressLayout != null && mExpressLayout.isRenderSuccess()) {
            return mExpressLayout.getContainer();
        }
        return mRewardBarLayout.getContainer();
    }

    public float[] computeExpressSize() {
        float adWidth;
        float adHeight;
        // Status bar height in dp, taken off the long side below.
        int margin = ScreenUtils.pxToDp(mActivity, ScreenUtils.getStatusBarHeight(mActivity));

        adWidth = ScreenUtils.pxToDp(mActivity, DisplayUtils.getScreenWidth(mActivity));
        adHeight = ScreenUtils.pxToDp(mActivity, DisplayUtils.getScreenHeight(mActivity));
        // swap the sides so the longer one matches the screen orientation
        if (adWidth > adHeight == (mOrientation == 1)) {
            // Add-and-subtract swap: with 640 and 360, width becomes 1000, height becomes
            // 1000-360=640, then width becomes 1000-640=360.
            adWidth = adWidth + adHeight;
            adHeight = adWidth - adHeight;
            adWidth = adWidth - adHeight;
        }

        // Example with orientation 1 on a 360 by 640 dp screen and a 24 dp status bar: no swap
        // takes place, height becomes 640-24, and the result is {360, 616}.
        if (mOrientation == 1) {
            adHeight -= margin;
        } else {
            adWidth -= margin;
        }
        return new float[]{adWidth, adHeight};
    }

    public boolean isEndCardRequired() {
        return false;
    }

    public boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void updateCountdown() {
        if (mIsRewardVideo) {
            // The player position is in milliseconds, so 15500 becomes 15 whole seconds;
            // non-reward videos leave the countdown untouched.
            mRewardBarLayout.updateCountdown((int) (mPlayState.getCurrentPosition() / 1000L));
        }
    }

    public boolean shouldShowTimer() {
        return true;
    }

    public void pauseTimer() {
        // Removing the pending tick stops the chain, while mElapsedSeconds keeps its value.
        mPlaybackControl.pause();
        mHandler.removeMessages(11);
    }

    public void resumeTimer() {
        mPlaybackControl.resume();
        // The hasMessages check stops a second chain from starting, which would double the tick
        // rate; after resuming, the next tick comes a full second later.
        if (mHasStarted && !mHandler.hasMessages(11)) {
            mHandler.sendEmptyMessageDelayed(11, 1000);
        }
    }
}
