/*
 * Coordinates the end cards (a playable page and an HTML fallback) shown around a rewarded or
 * full-screen video, plus the reward overlay view and the skip countdown. setConfig supplies the
 * controller, adapter, slot and sizes; bindAd then builds the end cards and wires their listeners.
 * After that, the activity drives the manager through lifecycle and progress calls. currentEndCard
 * is the one card that most per-card calls are forwarded to, and several methods switch it between
 * the playable and fallback cards. showEndCard reveals the card, reports an event on a background
 * task and updates the controller's skip, close and sound controls.
 */
package com.bytedance.sdk.openadsdk.component.reward.manager;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.component.reward.endcard.BaseEndCard;
import com.bytedance.sdk.openadsdk.component.reward.endcard.HtmlEndCard;
import com.bytedance.sdk.openadsdk.component.reward.endcard.PlayableEndCard;
import com.bytedance.sdk.openadsdk.component.reward.view.RewardView;
import com.bytedance.sdk.openadsdk.core.EndCardInfo;
import com.bytedance.sdk.openadsdk.core.activity.base.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.material.MaterialMeta;
import com.bytedance.sdk.openadsdk.core.event.EventCallback;
import com.bytedance.sdk.openadsdk.core.task.TaskManager;
import com.bytedance.sdk.openadsdk.core.task.report.ReportEvent;
import com.bytedance.sdk.openadsdk.core.task.report.ReportResult;
import com.bytedance.sdk.openadsdk.core.model.AdConfigUtils;
import com.bytedance.sdk.openadsdk.core.model.AdEndCardUtils;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.AdPlayableUtils;
import com.bytedance.sdk.openadsdk.core.model.AdStringUtils;
import com.bytedance.sdk.openadsdk.core.model.AdUtils;
import com.bytedance.sdk.openadsdk.core.util.AdIdUtils;
import com.bytedance.sdk.openadsdk.core.util.PlayableUtils;
import com.bytedance.sdk.openadsdk.thread.task.TaskCallable;

import app.ad.layout.Logger2;
import app.ad.layout.ResourceUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 全屏webview控制类
 */

public class RewardFullWebViewManager {

  /**
   * Host screen; it supplies the handler, extras map and callbacks such as onCountdown and
   * onEndCardShown.
   */
  public final TTBaseVideoActivity activity;
  public RewardAdapter rewardAdapter;
  public RewardController controller;
  public AdModel adModel;
  public String slotId;
  public MaterialMeta materialMeta;
  public HtmlEndCard fallbackEndCard;
  public PlayableEndCard playableEndCard;
  /**
   * Points at playableEndCard, fallbackEndCard or null, and is the target of most forwarding
   * methods below.
   */
  public BaseEndCard currentEndCard;
  public RewardView rewardView;
  public int videoWidth;
  public int videoHeight;
  public boolean muted;
  /**
   * Countdown in milliseconds; -1 means no countdown has started, which restoreVideoState and
   * finishReward check for.
   */
  public int remainingTimeMs = -1;
  public boolean fullScreen;
  /**
   * Set by showEndCard; afterwards isEndCardFinished returns true and onResume hides the reward
   * view.
   */
  public boolean endCardClosed = false;
  public boolean endCardEnable;
  /**
   * Together with muted, gates showEndCard: the card is revealed only when one of them is true.
   */
  public final AtomicBoolean videoFinished = new AtomicBoolean(false);
  /**
   * Makes bindAd take effect once; later ad changes go through rebindAd.
   */
  public boolean initialized = false;

  public RewardFullWebViewManager(TTBaseVideoActivity activity) {
    this.activity = activity;
    rewardView = new RewardView(activity);
  }

  /**
   * With end card mode 1 no card is created and currentEndCard stays null. Otherwise a playable
   * card is built only for playable ads and a fallback only when an end card URL exists; the
   * playable card wins when both exist.
   */
  public void initEndCards() {
    if (adModel.getEndCardMode() != 1) {
      if (PlayableUtils.isPlayable(adModel)) {
        playableEndCard = new PlayableEndCard(activity, adModel, slotId, videoWidth, videoHeight, fullScreen);
      }
      String url = AdStringUtils.getEndCardUrl(adModel);
      if (!TextUtils.isEmpty(url)) {
        fallbackEndCard = new HtmlEndCard(activity, adModel, slotId, videoWidth, videoHeight, fullScreen);
      }
      currentEndCard = playableEndCard != null ? playableEndCard : fallbackEndCard;
    }
  }

  public void setEndCardVisible(boolean visible) {
    if (currentEndCard != null) {
      currentEndCard.setVisible(visible);
    }
  }

  public void updateVideoSize(int width, int height) {
    if (currentEndCard != null) {
      currentEndCard.updateVideoSize(width, height);
    }
  }

  public void updatePlayProgress(long current, long total, int percent) {
    if (currentEndCard != null) {
      currentEndCard.updatePlayProgress(current, total, percent);
    }
  }

  /**
   * Must run before bindAd, since initEndCards reads the slot, sizes and full-screen flag, and
   * bindEndCard dereferences controller and rewardAdapter.
   */
  public void setConfig(RewardController controller, RewardAdapter rewardAdapter, boolean fullScreen, boolean endCardEnable, String slotId, int videoWidth, int videoHeight) {
    this.fullScreen = fullScreen;
    this.endCardEnable = endCardEnable;
    this.controller = controller;
    this.rewardAdapter = rewardAdapter;
    this.slotId = slotId;
    this.videoWidth = videoWidth;
    this.videoHeight = videoHeight;
  }

  /**
   * The playable card is only created in bindAd or rebindAd, so a listener set before then is
   * silently dropped.
   */
  public void setEventListener(EventCallback listener) {
    if (listener != null && playableEndCard != null) {
      playableEndCard.setEventListener(listener);
    }
  }

  public void bindAd(AdModel adModel, MaterialMeta meta) {
    if (!initialized) {
      initialized = true;
      this.adModel = adModel;
      this.materialMeta = meta;
      rewardView.setAdModel(adModel);
      initEndCards();
      bindEndCard();
    }
  }

  /**
   * Falls back to "endcard" when no card was created.
   */
  public String getEndCardType() {
    return currentEndCard != null ? currentEndCard.getType() : "endcard";
  }

  /**
   * Only acts on a playable current card whose ad allows text. Title and description together use
   * the three-argument setText, a title alone uses the one-argument form, and a missing title
   * pauses the card even if a description is given.
   */
  public void setEndCardText(CharSequence title, CharSequence desc, boolean replaceButton) {
    if (currentEndCard instanceof PlayableEndCard && AdUtils.canSetText(adModel)) {
      if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
        currentEndCard.setText(title, desc, replaceButton);
      } else if (!TextUtils.isEmpty(title)) {
        currentEndCard.setText(title);
      } else {
        currentEndCard.pause();
      }
    }
  }

  public boolean isEndCardAvailable() {
    return currentEndCard != null && currentEndCard.isAvailable();
  }

  /**
   * True only for playable ads whose playable mode is not disabled in the ad data.
   */
  private boolean canShowPlayableEndCard() {
    return PlayableUtils.isPlayable(adModel) && !AdUtils.isPlayableDisabled(adModel);
  }

  /**
   * Skips the toast once the activity is destroyed; isDestroyed needs API 17, so older devices
   * always show it.
   */
  private void showErrorToast() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
      Toast toast = new Toast(activity);
      toast.setDuration(Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      // The toast body is a custom layout looked up by name at runtime rather than a compiled
      // resource id.
      View view = View.inflate(activity, ResourceUtils.getLayoutId(activity, "tt_reward_error_toast"), null);
      toast.setView(view);
      toast.show();
      // 每 6 秒重复显示一次，直到页面销毁
      activity.getHandler().postDelayed(() -> showErrorToast(), 6000L);
    }
  }

  /**
   * The ad chooses the readiness signal: the page's own JS ready state or the WebViewClient state.
   * The card must also be available, and a playable ad that is not disabled counts as ready even
   * before either signal.
   */
  public boolean isEndCardReadyToShow() {
    boolean jsReady;
    if (AdStringUtils.useJsReady(adModel)) {
      Logger2.debug("RewardFullWebViewManager", "can show end card follow js");
      jsReady = isWebEndCardReady();
    } else {
      Logger2.debug("RewardFullWebViewManager", "can show end card follow js WebViewClient");
      jsReady = isWebViewEndCardReady();
    }
    return isEndCardAvailable() && (jsReady || canShowPlayableEndCard());
  }

  /**
   * The HTML card uses the ad's end card countdown and the playable card uses the playable
   * duration; with no model or no card the result is 0.
   */
  private int getRewardDuration(AdModel model) {
    int duration = 0;
    if (model != null) {
      if (currentEndCard instanceof HtmlEndCard) {
        duration = model.getEndCardCountdown();
      } else if (currentEndCard instanceof PlayableEndCard) {
        duration = PlayableUtils.getPlayableDuration(model);
      }
    }
    return duration;
  }

  /**
   * Shows whole seconds left, then subtracts progress. Example: 3500 ms shows "3s" and drops to
   * 2500, then "2s"/1500, "1s"/500. On the next tick 500/1000 is 0, so the controller gets its
   * finished state, the card pauses and nothing is subtracted. With the initial -1, integer
   * division also gives 0, so the finished branch runs.
   */
  private void updateCountdown(long progress) {
    int seconds = remainingTimeMs / 1000;
    if (!AdConfigUtils.isCountdownHidden(adModel)) {
      if (seconds > 0) {
        controller.updateCountdown(false, seconds + "s", null, false, false);
      } else {
        controller.updateCountdown(false, null, null, true, true);
        pauseEndCard();
      }
    }
    // Counting continues even when the countdown is hidden, so onCountdown still fires.
    if (seconds > 0) {
      remainingTimeMs = (int) (remainingTimeMs - progress);
      activity.onCountdown(remainingTimeMs);
    }
  }

  public void startLoadEndCard() {
    Logger2.debug("RewardFullWebViewManager", "startLoadEndCard");
    // A lazy-loading playable card is skipped here and loaded in onPause instead, unless lazy
    // loading is disabled for the ad. The fallback card always starts loading.
    if (playableEndCard != null && (!AdEndCardUtils.isLazyLoad(adModel) || !AdUtils.isLazyLoadEnabled(adModel))) {
      playableEndCard.startLoad();
    }
    if (fallbackEndCard != null) {
      fallbackEndCard.startLoad();
    }
  }

  public void pauseEndCard() {
    if (currentEndCard != null) {
      currentEndCard.pause();
    }
  }

  /**
   * Posts to the activity handler so the view is updated there; empty messages are dropped after
   * the post.
   */
  public void postJsMessage(String message) {
    activity.getHandler().post(() -> {
      if (!TextUtils.isEmpty(message)) {
        rewardView.showMessage(message);
      }
    });
  }

  /**
   * Both cards get the same extras map and controller callback. Only the playable card gets
   * completion and action listeners, and its completion calls showEndCard(false).
   */
  public void bindEndCard() {
    Map<String, Object> extras = activity.getExtraMap();
    rewardView.setMaterialMeta(materialMeta);
    if (playableEndCard != null) {
      playableEndCard.setup(fullScreen, extras, controller.getCallback());
      playableEndCard.bindMeta(rewardAdapter.getAdSource(), materialMeta);
      playableEndCard.setEndCardEnable(endCardEnable);
      playableEndCard.setOnCompleteListener(new OnCompleteListener() {
        @Override
        public void onComplete() {
          showEndCard(false);
        }
      });
      playableEndCard.setActionListener(new EndCardActionListener() {
        @Override
        public void onShow() {
          activity.onEndCardShown(true, true);
        }

        @Override
        public void onStop() {
          activity.onEndCardStop();
        }

        @Override
        public RewardController provideController() {
          return controller;
        }
      });
    }
    if (fallbackEndCard != null) {
      fallbackEndCard.setup(fullScreen, extras, controller.getCallback());
      fallbackEndCard.bindMeta(rewardAdapter.getAdSource(), materialMeta);
    }
  }

  public void setPlayerSize(int width, int height) {
    if (playableEndCard != null) {
      playableEndCard.setPlayerSize(width, height);
    }
  }

  public boolean isWebEndCard() {
    return currentEndCard instanceof PlayableEndCard;
  }

  /**
   * Unlike bindAd, this may run repeatedly. It reuses an existing playable card, or creates one
   * for a playable ad, and rewires its listeners. For a non-playable ad it switches to the
   * fallback card, which may be null.
   */
  public void rebindAd(AdModel ad, MaterialMeta meta) {
    adModel = ad;
    materialMeta = meta;
    rewardView.setAdModel(ad);
    rewardView.setMaterialMeta(materialMeta);
    if (PlayableUtils.isPlayable(adModel)) {
      if (playableEndCard == null) {
        playableEndCard = new PlayableEndCard(activity, ad, slotId, videoWidth, videoHeight, fullScreen);
      }
      currentEndCard = playableEndCard;
      playableEndCard.setEndCardEnable(endCardEnable);
      playableEndCard.setOnCompleteListener(new OnCompleteListener() {
        @Override
        public void onComplete() {
          showEndCard(false);
        }
      });
      playableEndCard.setActionListener(new EndCardActionListener() {
        @Override
        public void onShow() {
          activity.onEndCardShown(true, true);
        }

        @Override
        public void onStop() {
          activity.onEndCardStop();
        }

        @Override
        public RewardController provideController() {
          return controller;
        }
      });
    } else {
      currentEndCard = fallbackEndCard;
    }

    // Any exception from re-setting up or reloading the card is swallowed, leaving the new model
    // and meta assigned.
    try {
      if (currentEndCard != null) {
        currentEndCard.setAdModel(adModel);
        currentEndCard.setup(fullScreen, activity.getExtraMap(), controller.getCallback());
        currentEndCard.bindMeta(rewardAdapter.getAdSource(), materialMeta);
        startLoadEndCard();
      }
    } catch (Throwable ignored) {
    }
  }

  public boolean isWebViewEndCardReady() {
    return currentEndCard != null && currentEndCard.isWebViewReady();
  }

  public boolean isMuted() {
    return muted;
  }

  public void sendEndCardJson(JSONObject json) {
    if (currentEndCard != null) {
      currentEndCard.sendJson(json);
    }
  }

  public void setMuted(boolean mute) {
    muted = mute;
    if (playableEndCard != null) {
      playableEndCard.setMuted(mute);
    }
  }

  /**
   * Must be set to true, or the manager muted, before showEndCard will do anything.
   */
  public void setVideoFinished(boolean finished) {
    videoFinished.set(finished);
  }

  public boolean isVideoFinished() {
    return videoFinished.get();
  }

  /**
   * Re-sends the stored time to the activity and redraws the countdown without consuming any time,
   * since the progress is 0.
   */
  public void restoreVideoState() {
    if (remainingTimeMs >= 0) {
      activity.onCountdown(remainingTimeMs);
      updateCountdown(0L);
    }
  }

  /**
   * The duration is clamped so a negative value starts at 0. A 0 start takes the finished branch
   * of updateCountdown at once.
   */
  public void resetRemainingTime() {
    if (!PlayableUtils.isCountdownDisabled(adModel)) {
      remainingTimeMs = Math.max(getRewardDuration(adModel), 0);
      updateCountdown(0L);
    }
  }

  /**
   * Looks only at the playable card's WebView, whichever card is current.
   */
  public boolean isCurrentEndCardShowing() {
    return playableEndCard != null && playableEndCard.isWebViewReady();
  }

  public EndCardInfo getEndCardInfo() {
    return playableEndCard != null ? playableEndCard.getEndCardInfo() : null;
  }

  public boolean isWebEndCardReady() {
    return currentEndCard != null && currentEndCard.isWebReady();
  }

  /**
   * Assumes a playable end card exists.
   */
  public long getPlayableProgress() {
    return playableEndCard.getPlayableProgress();
  }

  public void hideRewardView() {
    rewardView.hide();
  }

  /**
   * When isClick is false the close control is left alone, so this path also serves the playable
   * card's completion callback and onPause.
   */
  public void showEndCard(final boolean isClick) {
    if (isVideoFinished() || isMuted()) {
      endCardClosed = true;
      if (currentEndCard != null) {
        currentEndCard.onShowEndCard();
        currentEndCard.refresh();
      }
      if (playableEndCard != null) {
        playableEndCard.markShown();
        playableEndCard.setShowing(true);
      }
      // The report runs on TaskManager, so the card progress and URL are read on that task, after
      // the card was refreshed above.
      TaskManager.getInstance().execute(new TaskCallable() {
        @Override
        public ReportResult call() throws Exception {
          final int id = AdIdUtils.getAdId(adModel);
          final String resolveId = AdIdUtils.getResolveId(adModel);
          // The report type follows fullScreen: full-screen video when true, reward video
          // otherwise.
          ReportEvent event = ReportEvent.create()
                  .setType(fullScreen ? AdIdUtils.TYPE_FULL_SCREEN_VIDEO : AdIdUtils.TYPE_REWARD_VIDEO)
                  .setAdId(String.valueOf(id))
                  .setResolveId(resolveId);
          event.setProgress(getEndCardProgress())
                  .setUrl(getEndCardUrl());
          event.setLogExtra(adModel.getLogExtra()).setExtraData(adModel.getExtraData());

          return event;
        }
      });
      rewardView.show();
      if (AdPlayableUtils.shouldHideVideo(adModel)) {
        activity.setVideoVisibility(View.GONE);
      }
      controller.setEndCardShown(true);
      controller.setSoundVisible(false);
      // After 500 ms, if the skip control is still hidden, the countdown is forced to its finished
      // state. If a full-screen playable card has not loaded yet, the repeating error toast
      // starts.
      activity.getHandler().postDelayed(() -> {
        controller.setEndCardShown(true);
        if (!controller.isSkipShown()) {
          controller.updateCountdown(false, null, null, true, true);
          if (playableEndCard != null && !isEndCardLoaded() && fullScreen) {
            showErrorToast();
          }
        }
      }, 500L);

      if (isClick) {
        if (!AdConfigUtils.isCountdownHidden(adModel)) {
          controller.updateCountdown(false, null, null, true, true);
        }
        controller.setCloseVisible(false);
        controller.updateAdInfo(adModel.getSkipConfig());
      }
    }
  }

  /**
   * True once shown via showEndCard. Otherwise a playable card reports its own state, an HTML card
   * counts as finished, and no card gives false.
   */
  public boolean isEndCardFinished() {
    if (endCardClosed) {
      return true;
    }
    if (currentEndCard instanceof PlayableEndCard) {
      return playableEndCard.isFinished();
    }
    return currentEndCard instanceof HtmlEndCard;
  }

  public void playEndCard() {
    if (playableEndCard != null) {
      playableEndCard.play();
    }
  }

  /**
   * Ignored when there is no fallback card, leaving the current card unchanged.
   */
  public void switchToFallbackEndCard() {
    if (fallbackEndCard != null) {
      currentEndCard = fallbackEndCard;
    }
  }

  /**
   * Resets the playable card only while the fallback card is the one in use.
   */
  public void resetPlayableEndCard() {
    if (currentEndCard == fallbackEndCard && playableEndCard != null) {
      playableEndCard.reset();
      playableEndCard.refresh();
    }
  }

  public void pauseAllEndCards() {
    if (fallbackEndCard != null) {
      fallbackEndCard.stop();
    }
    if (playableEndCard != null) {
      playableEndCard.stop();
    }
  }

  public void clearEndCard() {
    if (currentEndCard != null) {
      currentEndCard.clear();
    }
  }

  public void resumeEndCard() {
    if (currentEndCard != null) {
      currentEndCard.resume();
    }
  }

  public void destroyEndCards() {
    if (fallbackEndCard != null) {
      fallbackEndCard.destroy();
    }
    if (playableEndCard != null) {
      playableEndCard.destroy();
      playableEndCard.release();
    }
  }

  /**
   * Unmutes, which also unmutes the playable card, and resets the playable card. It hides the
   * reward view if the end card was already shown and makes the fallback card current when there
   * is one.
   */
  public void onResume() {
    setMuted(false);
    if (playableEndCard != null) {
      playableEndCard.reset();
      playableEndCard.refresh();
    }
    if (endCardClosed) {
      hideRewardView();
    }
    if (fallbackEndCard != null) {
      currentEndCard = fallbackEndCard;
    }
  }

  /**
   * Muting first means the showEndCard(false) call below passes its muted gate even if the video
   * has not finished.
   */
  public void onPause() {
    setMuted(true);
    if (playableEndCard != null && AdEndCardUtils.isLazyLoad(adModel)) {
      playableEndCard.startLoad();
    }
    if (playableEndCard != null && playableEndCard.isWebViewReady()) {
      // A ready playable card that has not played yet auto-plays when the ad asks for it;
      // otherwise it is made inactive.
      if (!playableEndCard.hasPlayed() && AdUtils.shouldAutoPlay(adModel)) {
        playEndCard();
      } else {
        playableEndCard.setActive(false);
      }
    } else {
      showEndCard(false);
    }
    if (fallbackEndCard != null) {
      currentEndCard = playableEndCard;
    }
  }

  public void onEndCardPause() {
    if (currentEndCard != null) {
      currentEndCard.onPause();
    }
  }

  public boolean isPlayableEndCardReady() {
    if (currentEndCard instanceof PlayableEndCard) {
      return ((PlayableEndCard) currentEndCard).isPlayableReady();
    }
    return false;
  }

  public void onEndCardLeave() {
    if (currentEndCard != null) {
      currentEndCard.onLeave();
    }
  }

  public boolean isEndCardPlaying() {
    if (currentEndCard instanceof PlayableEndCard) {
      return ((PlayableEndCard) currentEndCard).isPlaying();
    }
    return false;
  }

  public boolean isFallbackEndCardReady() {
    return fallbackEndCard != null && fallbackEndCard.isReady();
  }

  public void dispatchJsMessage(String message) {
    if (playableEndCard != null) {
      playableEndCard.dispatchJsMessage(message);
    }
  }

  public int getEndCardProgress() {
    if (currentEndCard != null) {
      return currentEndCard.getProgress();
    }
    return 0;
  }

  public String getEndCardUrl() {
    if (currentEndCard != null) {
      return currentEndCard.getUrl();
    }
    return "";
  }

  public void onEndCardClose() {
    if (currentEndCard != null) {
      currentEndCard.onClose();
    }
  }

  /**
   * Restarts the countdown unless it is hidden and hides the video, progress and sound controls.
   * The close control stays hidden only for an HTML card. Then the current card replays and is
   * made active.
   */
  public void replayEndCard() {
    if (!AdConfigUtils.isCountdownHidden(adModel)) {
      resetRemainingTime();
    }
    controller.setVideoVisible(false);
    controller.setProgressVisible(false);
    controller.updateAdInfo(adModel.getSkipConfig());
    controller.setSoundVisible(false);
    controller.setCloseVisible(!(currentEndCard instanceof HtmlEndCard));
    if (currentEndCard != null) {
      currentEndCard.replay();
      currentEndCard.setActive(true);
    }
  }

  public boolean isEndCardLoaded() {
    return playableEndCard != null && playableEndCard.isLoaded();
  }

  public void setExtraInfo(Map<String, Object> extra) {
    if (currentEndCard != null) {
      currentEndCard.setExtraInfo(extra);
    }
  }

  public void notifyEndCardResult(boolean success, int resultCode, String message) {
    if (currentEndCard != null) {
      currentEndCard.notifyResult(success, resultCode, message);
    }
  }

  public void setEndCardJson(JSONObject json) {
    if (playableEndCard != null) {
      playableEndCard.setEndCardJson(json);
    }
  }

  public void onDestroy() {
    if (currentEndCard != null) {
      currentEndCard.onDestroy();
    }
  }

  /**
   * Forwards only after a countdown has been started, since remainingTimeMs stays -1 before that.
   */
  public void finishReward() {
    if (remainingTimeMs >= 0) {
      activity.finishReward();
    }
  }

  public void pausePlayback() {
    if (currentEndCard != null) {
      currentEndCard.pausePlayback();
    }
    if (currentEndCard != null) {
      currentEndCard.onStop();
    }
  }

  public void setEndCardLoop(boolean loop) {
    if (playableEndCard != null) {
      playableEndCard.setLoop(loop);
    }
  }

  public void setEndCardPaused(boolean paused) {
    if (currentEndCard != null) {
      currentEndCard.setPaused(paused);
    }
  }

  /**
   * Advances the countdown by 1000 ms; callers are expected to call it once per second.
   */
  public void tickOneSecond() {
    updateCountdown(1000L);
  }

  /**
   * Fired by the playable card when it completes; bindEndCard and rebindAd both answer with
   * showEndCard(false).
   */
  public interface OnCompleteListener {
    void onComplete();
  }

  /**
   * Lets the playable card report show and stop events to the activity and fetch the manager's
   * controller.
   */
  public interface EndCardActionListener {
    void onShow();
    void onStop();
    RewardController provideController();
  }

}
