/*
 * The reward video page, opened with a long extra "id". onCreate looks up the ad in
 * AdFeedbackReporter and the listener in RewardVideoCache by that id. When there is no ad or no
 * cached video path, it tells the listener onAdFailed and finishes at once. Otherwise it binds the
 * summary, button and video as click areas and plays the local video: VIEW and onAdPresent at
 * start, the seconds-left counter on each progress call, and on completion VIDEO_FINISH,
 * onVideoComplete and onReward before the end page is added. Closing reports CLOSE and
 * onAdDismissed; onDestroy stops the video and releases the click handler.
 */
package com.miui.zeus.mimo.sdk.ad.reward;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import ad.click.ClickActionHandler;
import app.ad.layout.AdViewLayouts;
import app.ad.layout.ResourceUtils;
import app.ad.layout.ViewUtils;
import app.ad.track.BaseAdTracker;
import app.feedback.AdFeedbackReporter;
import app.reward.video.RewardVideoCache;

/**
 * The reward page (extra "id": the ad): plays the ad's cached video with the seconds left, then
 * rewards the user and shows the end page with the video's last frame. It reports to the listener
 * that showAd left in RewardVideoCache.
 */
public class RewardVideoAdActivity extends Activity {
    private long id;
    private BaseAdInfo ad;
    private RewardVideoAd.RewardVideoInteractionListener listener;
    private BaseAdTracker<BaseAdInfo> tracker;
    private ClickActionHandler<BaseAdInfo> clickHandler;
    private TextureVideoView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, which is passed to both lookups as it is.
        id = getIntent().getLongExtra("id", -1);
        ad = AdFeedbackReporter.get(id);
        listener = RewardVideoCache.getInstance().getListener(id);
        // An early finish leaves tracker, clickHandler and video null, which is why onDestroy
        // checks them.
        if (ad == null || TextUtils.isEmpty(ad.getVideoLocalPath())) {
            if (listener != null) {
                listener.onAdFailed("no video for ad " + id);
            }
            finish();
            return;
        }
        // The tracker is built with the ad's upId as its second argument.
        tracker = new BaseAdTracker<>(this, ad.getUpId());
        clickHandler = new ClickActionHandler<>(this, tracker);
        setContentView(ResourceUtils.getLayoutId("mimo_reward_video"));
        final TextView countDown = findViewById(ResourceUtils.getId("mimo_reward_count_down"));
        TextView summary = bindClick("mimo_reward_summary", ClickAreaType.TYPE_SUMMARY);
        summary.setText(ad.getTitle() + "\n" + ad.getSummary());
        TextView button = bindClick("mimo_reward_download_btn", ClickAreaType.TYPE_BUTTON);
        button.setText(ad.getButtonName());
        findViewById(ResourceUtils.getId("mimo_reward_close")).setOnClickListener(v -> close());
        video = bindClick("mimo_reward_video", ClickAreaType.TYPE_VIDEO);
        video.play(ad.getVideoLocalPath(), new TextureVideoView.Listener() {
            @Override
            public void onStart() {
                tracker.track(AdEvent.VIEW, ad);
                if (listener != null) {
                    listener.onAdPresent();
                }
            }

            @Override
            public void onProgress(int position, int duration) {
                // Rounds the remaining milliseconds up to whole seconds: with a duration of 15000,
                // position 0 shows 15, position 14200 gives (800+999)/1000 = 1, and the end gives
                // 999/1000 = 0.
                countDown.setText(String.valueOf((duration - position + 999) / 1000));
            }

            @Override
            public void onCompletion() {
                countDown.setVisibility(View.GONE);
                tracker.track(AdEvent.VIDEO_FINISH, ad);
                if (listener != null) {
                    // onVideoComplete comes before onReward, and both come before the end page
                    // appears.
                    listener.onVideoComplete();
                    listener.onReward();
                }
                showEndPage();
            }
        });
    }

    /**
     * T is inferred from the assignment, so a view of another type fails with ClassCastException
     * at the call site; the view is tagged with its area so onAdClick can read it back.
     */
    private <T extends View> T bindClick(String name, ClickAreaType area) {
        T view = ViewUtils.findViewWithClickArea(this, ResourceUtils.getId(name), area);
        view.setOnClickListener(this::onAdClick);
        return view;
    }

    private void onAdClick(View view) {
        ClickAreaType area = ViewUtils.getClickAreaType(view);
        // A click that canClick refuses is neither tracked nor reported.
        if (clickHandler.canClick(ad, area)) {
            tracker.track(AdEvent.CLICK, ad);
            clickHandler.onAdClick(ad, area);
            if (listener != null) {
                listener.onAdClick();
            }
        }
    }

    /** The end page of the ad's style over the video: its last frame, icon, title and button. */
    private void showEndPage() {
        ViewGroup root = findViewById(ResourceUtils.getId("mimo_reward_root"));
        View page = ViewUtils.inflateView(root, AdViewLayouts.getRewardEndPageLayoutId(ad.getTemplateType()));
        // Uses the video's last frame kept in RewardVideoCache under this id, and falls back to
        // the ad's cached image when there is none.
        Bitmap frame = RewardVideoCache.getInstance().getBitmap(id);
        ImageView frameView = ViewUtils.findView(page, ResourceUtils.getId("mimo_reward_end_frame"));
        frameView.setImageBitmap(frame != null ? frame : BitmapFactory.decodeFile(ad.getImgLocalPath()));
        ImageView icon = ViewUtils.findView(page, ResourceUtils.getId("mimo_reward_end_icon"));
        icon.setImageBitmap(BitmapFactory.decodeFile(ad.getIconLocalPath()));
        TextView title = ViewUtils.findViewWithClickArea(page, ResourceUtils.getId("mimo_reward_end_title"), ClickAreaType.TYPE_SUMMARY);
        title.setText(ad.getTitle());
        title.setOnClickListener(this::onAdClick);
        TextView button = ViewUtils.findViewWithClickArea(page, ResourceUtils.getId("mimo_reward_end_button"), ClickAreaType.TYPE_BUTTON);
        button.setText(ad.getButtonName());
        button.setOnClickListener(this::onAdClick);
        // Inserts the page just before the root's last child, so that child stays drawn above the
        // end page.
        root.addView(page, root.getChildCount() - 1);
    }

    private void close() {
        tracker.track(AdEvent.CLOSE, ad);
        if (listener != null) {
            listener.onAdDismissed();
        }
        // The listener is told before finish.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null checks cover the early-finish path in onCreate.
        if (video != null) {
            video.stop();
        }
        if (clickHandler != null) {
            clickHandler.destroy();
        }
        super.onDestroy();
    }
}
