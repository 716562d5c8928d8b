/*
 * Runs the reward video, full-screen interstitial, interstitial, banner and feed adapters end to
 * end, with the Server rule serving the ad answers. Ads.load returns the loaded ads or the error,
 * recorder turns listener calls into strings in events such as "onAdError -2200", and screen and
 * tap reach the views the ad shows. Each test drives the main looper and checks the exact order of
 * callbacks.
 */
package com.xiaomi.ad.mediation.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testutil.Ads.activity;
import static testutil.Ads.bannerConfig;
import static testutil.Ads.load;
import static testutil.Ads.recorder;
import static testutil.Ads.screen;
import static testutil.Ads.tap;
import static testutil.Ads.watch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.UnifiedADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import reward.tencent.TencentInterstitialAd;
import testutil.MainLooper;
import testutil.Server;

@RunWith(RobolectricTestRunner.class)
public class TencentAdaptersTest {
    @Rule
    public final Server server = new Server();
    private final List<String> events = new ArrayList<>();

    @Test
    public void rewardVideoPlaysRewardsAndCloses() throws Exception {
        MMRewardVideoAd ad = load(new TencentAdRewardVideoAdapter(), new MMAdConfig(), "reward").ads.get(0);
        // watch shows the ad and runs it for 15 seconds; in this order the reward arrives before
        // the video-complete callback.
        watch(ad, 15000, events);
        assertEquals(Arrays.asList("onAdShown", "onAdClicked", "onAdReward", "onAdVideoComplete", "onAdClosed"), events);
    }

    @Test
    public void rewardVideoShownAgainOrExpiredReportsAnError() throws Exception {
        MMRewardVideoAd ad = load(new TencentAdRewardVideoAdapter(), new MMAdConfig(), "reward").ads.get(0);
        ad.setInteractionListener(recorder(MMRewardVideoAd.RewardVideoAdInteractionListener.class, events));
        ad.showAd(activity());
        // The second showAd of the same ad is expected to report onAdError -2200.
        ad.showAd(activity());
        // An answer with ttl 0 gives an ad that is already expired when shown, which reports
        // -2100.
        server.put("/tencent/stale.json", "{\"ads\":[{\"title\":\"Old\",\"duration\":1000,\"ttl\":0}]}");
        MMRewardVideoAd stale = load(new TencentAdRewardVideoAdapter(), new MMAdConfig(), "stale").ads.get(0);
        stale.setInteractionListener(recorder(MMRewardVideoAd.RewardVideoAdInteractionListener.class, events));
        stale.showAd(activity());
        assertEquals(Arrays.asList("onAdError -2200", "onAdError -2100"), events);
    }

    @Test
    public void fullScreenInterstitialShowsPlaysAndCloses() throws Exception {
        Activity activity = activity();
        MMAdConfig config = new MMAdConfig();
        config.setInsertActivity(activity);
        MMFullScreenInterstitialAd ad = load(new TencentAdFullScreenInterstitialAdapter(), config, "interstitial").ads.get(0);
        ad.setInteractionListener(recorder(MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener.class, events));
        ad.showAd(activity);
        Activity screen = screen();
        tap(screen, "ad");
        // Five seconds of playback give onAdVideoComplete before the close tap.
        MainLooper.runFor(5000);
        tap(screen, "close");
        assertEquals(Arrays.asList("onAdShown", "onAdClicked", "onAdVideoComplete", "onAdClosed"), events);
    }

    @Test
    public void interstitialShowsClicksAndDismisses() throws Exception {
        Activity activity = activity();
        // Here the SDK listener is wired to the wrapper ad by hand: exposure, click and close call
        // its onAdShow, handleClick and handleDismiss, and those calls produce the recorded
        // callbacks.
        TencentInterstitialAd ad = new TencentInterstitialAd(activity, new AdInternalConfig(new MMAdConfig(), "interstitial"));
        boolean[] received = {false};
        UnifiedInterstitialAD sdkAd = new UnifiedInterstitialAD(activity, "interstitial", new UnifiedADListener() {
            @Override
            public void onADReceive() {
                received[0] = true;
            }

            @Override
            public void onNoAD(AdError error) {
            }

            @Override
            public void onADExposure() {
                ad.onAdShow();
            }

            @Override
            public void onADClicked() {
                ad.handleClick();
            }

            @Override
            public void onADClosed() {
                ad.handleDismiss();
            }
        });
        sdkAd.loadAD();
        // setInsertAd runs only after onADReceive, so the wrapper gets a loaded SDK ad.
        MainLooper.runUntil(() -> received[0]);
        ad.setInsertAd(sdkAd);
        ad.show(recorder(MMInterstitialAd.AdInsertActionListener.class, events));
        Activity screen = screen();
        tap(screen, "ad");
        tap(screen, "close");
        assertEquals(Arrays.asList("onAdShow", "onAdClicked", "onAdDismissed"), events);
    }

    @Test
    public void bannerShowsInItsContainer() throws Exception {
        MMAdConfig config = bannerConfig();
        ViewGroup container = config.getBannerContainer();
        MMBannerAd ad = load(new TencentAdBannerNewAdapter(), config, "banner").ads.get(0);
        ad.show(recorder(MMBannerAd.AdBannerActionListener.class, events));
        // One looper pass lets the banner attach and report onAdShow before the taps.
        MainLooper.runFor(0);
        tap(container, "ad");
        tap(container, "close");
        assertEquals(Arrays.asList("onAdShow", "onAdClicked", "onAdDismissed"), events);
        // destroy empties the container.
        ad.destroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void feedAdBindsItsViewsPlaysAndClicks() throws Exception {
        Activity activity = activity();
        MMFeedAd ad = load(new TencentAdFeedAdapter(), new MMAdConfig(), "feed").ads.get(0);
        assertEquals("Sky Kingdom", ad.getTitle());
        assertEquals("Cloud Works", ad.getDeveloperName());
        // The answer is a video ad: pattern type 5 with a 12000 ms duration.
        assertEquals(5, ad.getPatternType());
        assertEquals(12000, ad.getVideoDuration());
        LinearLayout parent = new LinearLayout(activity);
        FrameLayout renderView = new FrameLayout(activity);
        TextView title = new TextView(activity);
        TextView cta = new TextView(activity);
        renderView.addView(title);
        renderView.addView(cta);
        renderView.addView(ad.getVideoView(activity));
        parent.addView(renderView);
        parent.addView(new TextView(activity));
        activity.setContentView(parent);
        ad.setDownLoadListener(recorder(MMFeedAd.FeedAdAppDownLoadListener.class, events));
        ad.registerView(activity, parent, renderView, Collections.singletonList(title), Collections.singletonList(cta),
                null, recorder(MMFeedAd.FeedAdInteractionListener.class, events),
                recorder(MMFeedAd.FeedAdVideoListener.class, events));
        // The ad's container takes the render view's place: first of the parent's two children.
        View first = parent.getChildAt(0);
        assertTrue(first instanceof NativeAdContainer);
        assertSame(renderView, ((NativeAdContainer) first).getChildAt(0));
        MainLooper.runFor(0);
        // The click view and the creative view each report onAdClicked, so two clicks appear; the
        // 12-second run then plays the video through to onVideoCompleted.
        title.performClick();
        cta.performClick();
        MainLooper.runFor(12000);
        assertEquals(Arrays.asList("onIdle", "onAdShown", "onVideoLoaded 12000", "onVideoStart", "onAdClicked",
                "onAdClicked", "onVideoCompleted"), events);
    }
}
