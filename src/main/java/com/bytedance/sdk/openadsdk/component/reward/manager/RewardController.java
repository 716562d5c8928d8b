/*
 * Inflates the activity's top frame layout and drives its countdown, sound and close views, while
 * playback goes through the given player and the activity. The mute state lives in the
 * controller's mMuted. The sound button flips it, and applyMute pushes it to the player and the
 * button label. updateCountdown words its text by whether setEndCardShown marked the end card as
 * showing.
 */
package com.bytedance.sdk.openadsdk.component.reward.manager;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.component.reward.controller.AbstractRewardController;
import com.szkj.ttwq.mi.R;

/**
 * The top of a video page and its playback: the countdown (to the reward while the video plays,
 * of the end card after it), the sound button and the close button, in the top frame layout.
 */
public class RewardController {
    private final AbstractRewardController controller;
    private final RewardPlayState player;
    private final RewardCallback callback;
    private final View view;
    private final TextView countdown;
    private final TextView sound;
    private final TextView close;
    private boolean endCardShown;

    public RewardController(AbstractRewardController controller, RewardPlayState player, RewardCallback callback) {
        this.controller = controller;
        this.player = player;
        this.callback = callback;
        // Inflated without a parent; the page adds getView() to its screen.
        view = View.inflate(controller.mActivity, controller.getTopFrameLayoutId(), null);
        countdown = view.findViewById(R.id.tt_reward_countdown);
        sound = view.findViewById(R.id.tt_reward_sound);
        sound.setOnClickListener(v -> {
            // Flips the shared mute flag before applyMute, so the player and the label follow the
            // new value.
            controller.setMute(!controller.mMuted);
            applyMute();
        });
        // Applied once at construction so the player and the label match the initial mute state.
        applyMute();
        close = view.findViewById(R.id.tt_reward_close);
        close.setOnClickListener(v -> handleClose());
    }

    public View getView() {
        return view;
    }

    public void setVideoVisible(boolean visible) {
        controller.mActivity.setVideoVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void handleClose() {
        controller.mActivity.handleCloseClick();
    }

    public void applyMute() {
        player.setMute(controller.mMuted);
        sound.setText(controller.mMuted ? "静音" : "声音");
    }

    public void handleReplay() {
        controller.mActivity.playVideo(0, true);
    }

    public void pause() {
        player.pauseVideo();
    }

    public void resume() {
        player.resumeVideo();
    }

    public RewardCallback getCallback() {
        return callback;
    }

    /** time: what is left ("3s"); done ends the countdown, closable then shows the close button. */
    public void updateCountdown(boolean hideTip, String time, String tip, boolean done, boolean closable) {
        // Empty when done or when time is null. With the end card shown, the time stands alone;
        // otherwise a suffix follows it. So "3s" reads as "3s" plus that suffix before the end
        // card, and as "3s" after it.
        countdown.setText(done || time == null ? "" : endCardShown ? time : time + "后可领奖励");
        // Only ever shows the close button; hiding it takes setCloseVisible(false).
        if (closable) {
            setCloseVisible(true);
        }
    }

    public void setEndCardShown(boolean shown) {
        endCardShown = shown;
    }

    public void setSoundVisible(boolean visible) {
        sound.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isSkipShown() {
        // A visible close button is what counts as the skip being shown.
        return close.getVisibility() == View.VISIBLE;
    }

    public void setCloseVisible(boolean visible) {
        close.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** skipText: the close button's label once it may skip. */
    public void updateAdInfo(String skipText) {
        // A null or empty label keeps the current one.
        if (!TextUtils.isEmpty(skipText)) {
            close.setText(skipText);
        }
    }

    public void setProgressVisible(boolean visible) {
        countdown.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
