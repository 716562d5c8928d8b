/*
 * Drives a rewarded video ad from loading through the adapter to its video page, with a local test
 * server supplying the ad and the main looper advanced by hand. setUp loads the ad, attaches a
 * listener that records each callback name into events, and shows it. It then builds the video
 * activity from the intent that showAd started, because a started activity is only recorded and
 * must be created by the test. The tests check the countdown text, the retain dialog on an early
 * close, the end card after the video and the order of the callbacks.
 */
package com.bytedance.sdk.openadsdk.component.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Ads.activity;
import static testutil.Ads.load;
import static testutil.Ads.recorder;
import static testutil.Ads.tap;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.activity.base.TTBaseVideoActivity;
import com.bytedance.sdk.openadsdk.core.activity.base.TTDelegateActivity;
import com.bytedance.sdk.openadsdk.core.event.AdEventReporter;
import com.jd.ad.sdk.util.DisplayUtils;
import com.szkj.ttwq.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdRewardVideoAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.MainLooper;
import testutil.Server;

/** The rewarded video of the "bytedance" adapter on the SDK's video page (stubs/data/bytedance/reward.json: 30 s). */
@RunWith(RobolectricTestRunner.class)
public class RewardPageTest {
    @Rule
    public final Server server = new Server();
    private final List<String> events = new ArrayList<>();
    private Activity page;

    @Before
    public void setUp() throws Exception {
        // load returns the adapter's result, and the first ad of the reward stub is the one shown.
        MMRewardVideoAd ad = load(new ToutiaoAdRewardVideoAdapter(), new MMAdConfig(), "reward").ads.get(0);
        ad.setInteractionListener(recorder(MMRewardVideoAd.RewardVideoAdInteractionListener.class, events));
        ad.showAd(activity());
        page = Robolectric.buildActivity(TTBaseVideoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Runs the tasks posted while the page was set up, so playback has started before a test
        // reads the page.
        MainLooper.runFor(0);
    }

    private String countdown() {
        return ((TextView) page.findViewById(R.id.tt_reward_countdown)).getText().toString();
    }

    /** The page's timers run late by a frame or so a second, as on a phone. */
    private void watchToTheEnd() {
        // Advances 100 ms at a time and stops as soon as completion is recorded. The cap of 400
        // steps, or 40 s, ends the loop if the video never completes.
        for (int i = 0; i < 400 && !events.contains("onAdVideoComplete"); i++) {
            MainLooper.runFor(100);
        }
    }

    @Test
    public void closingEarlyAsksTheRetainDialog() {
        // After 5.5 s of the 30 s video, 25 s are left, as the countdown text shows.
        MainLooper.runFor(5500);
        assertEquals("25s后可领奖励", countdown());
        // Closing before the reward opens the retain dialog, whose title repeats the seconds left.
        page.findViewById(R.id.tt_reward_close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("再看25s可领奖励", ((TextView) dialog.findViewById(R.id.tt_reward_dialog_title)).getText().toString());
        // The countdown holds at 25 while the dialog is open.
        MainLooper.runFor(3000);
        assertEquals("25s后可领奖励", countdown());
        // The positive button goes back to the video: a second later the countdown shows 24.
        dialog.findViewById(R.id.tt_reward_dialog_positive).performClick();
        MainLooper.runFor(1100);
        assertEquals("24s后可领奖励", countdown());
        page.findViewById(R.id.tt_reward_close).performClick();
        // The negative button gives up and finishes the page, and the listener hears only shown
        // and closed, with no reward.
        ShadowDialog.getLatestDialog().findViewById(R.id.tt_reward_dialog_negative).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Arrays.asList("onAdShown", "onAdClosed"), events);
    }

    @Test
    public void videoEndShowsTheExpressEndCardCountsDownAndReportsIt() throws Exception {
        watchToTheEnd();
        // Views are found by tag: "ad" marks the express card and "video" the player.
        View expressView = page.getWindow().getDecorView().findViewWithTag("ad");
        assertTrue(expressView.isShown());
        assertEquals(View.GONE, page.getWindow().getDecorView().findViewWithTag("video").getVisibility());
        // With no express size given, the card takes the screen's width.
        assertEquals(DisplayUtils.getScreenWidth(page), ((View) expressView.getParent()).getLayoutParams().width, 1.0);
        // The end card counts down from 3 s. After 1.1 s it shows 2s, and after 3.3 s in all the
        // text is empty.
        assertEquals("3s", countdown());
        MainLooper.runFor(1100);
        assertEquals("2s", countdown());
        MainLooper.runFor(2200);
        assertEquals("", countdown());
        // The end card's web view is the first child of the end card container.
        WebView endCard = (WebView) ((ViewGroup) page.findViewById(R.id.tt_reward_endcard)).getChildAt(0);
        assertEquals("http://ads.bytedance.example/endcard/tower.html", shadowOf(endCard).getLastLoadedUrl());
        // The report is sent asynchronously, so the looper runs until an upload of type 8 for ad
        // 1201 appears among the sent events.
        MainLooper.runUntil(() -> AdEventReporter.sent().stream().anyMatch(e -> e.startsWith("upload {\"type\":8,\"ad_id\":\"1201\"")));
        // The reward comes before completion, and nothing has closed the page yet.
        assertEquals(Arrays.asList("onAdShown", "onAdReward", "onAdVideoComplete"), events);
    }

    @Test
    public void endCardClicksReachThePage() {
        watchToTheEnd();
        // Tapping the card and then its creative button gives two clicks, and a click starts the
        // delegate activity.
        tap(page, "ad");
        tap(page, "creative");
        assertEquals(Arrays.asList("onAdShown", "onAdReward", "onAdVideoComplete", "onAdClicked", "onAdClicked"), events);
        assertEquals(TTDelegateActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.tt_reward_close).performClick();
        // Closing after the video goes straight to onAdClosed as the sixth event, with no retain
        // dialog.
        assertEquals("onAdClosed", events.get(5));
    }

    @Test
    public void soundButtonShowsTheSoundIsOnFromTheStart() {
        // The sound button's text is the one for sound on before anything is toggled.
        assertEquals("声音", ((TextView) page.findViewById(R.id.tt_reward_sound)).getText().toString());
    }

    @Test
    public void endCardButtonStaysOnTheScreen() {
        watchToTheEnd();
        View button = page.getWindow().getDecorView().findViewWithTag("creative");
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        // The button's on-screen top plus its height must not pass the bottom of the screen.
        assertTrue(at[1] + button.getHeight() <= DisplayUtils.getScreenHeight(page));
    }
}
