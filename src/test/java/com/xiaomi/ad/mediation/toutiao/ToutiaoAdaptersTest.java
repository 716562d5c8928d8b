/*
 * Drives the feed, banner, interstitial, draw and draw-express ad adapters against a local ad
 * server and checks what their listeners hear. Some tests load through the mediation `load`
 * helper. Others load straight from the SDK's `TTAdNative` and wrap the result by hand. The views
 * are then attached to a Robolectric activity, and the main looper is advanced so show, play and
 * click events can run. Each recorder appends callback names to the shared `events` list, so every
 * assertion checks both which callbacks fired and their order.
 */
package com.xiaomi.ad.mediation.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Ads.activity;
import static testutil.Ads.bannerConfig;
import static testutil.Ads.load;
import static testutil.Ads.recorder;
import static testutil.Ads.screen;
import static testutil.Ads.tap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMBaseAd;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.drawad.MMDrawAd;
import com.xiaomi.ad.mediation.drawad.MMDrawExpressAd;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.tencent.TencentAdRewardVideoAdapter;
import com.xiaomi.ad.mediation.tencent.TencentAdSplashAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import ad.mediation.bytedance.ToutiaoDrawAd;
import ad.mediation.bytedance.ToutiaoDrawExpressAd;
import ad.mediation.bytedance.ToutiaoFeedAd;
import app.ad.layout.Logger2;
import testutil.MainLooper;
import testutil.Server;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoAdaptersTest {
    /**
     * Serves the ad responses; as a JUnit rule it is set up around every test method, and `put`
     * adds a route for one test.
     */
    @Rule
    public final Server server = new Server();
    /**
     * Filled by every recorder with the callback name, plus its argument where one is recorded, as
     * in "onVideoLoaded 15500". A fresh list exists per test because JUnit makes a new instance
     * for each method.
     */
    private final List<String> events = new ArrayList<>();

    /** Loads as the app would do without an adapter (no draw ad type is registered); waits for the first ad. */
    private <T> T loadFirst(BiConsumer<AdSlot, TTAdNative.LoadListener<T>> load, String slot) throws InterruptedException {
        // Collects whatever `onAdLoad` delivers; `onError` adds nothing, so only a successful load
        // ends the wait below.
        List<T> loaded = new ArrayList<>();
        load.accept(new AdSlot.Builder().setCodeId(slot).build(), new TTAdNative.LoadListener<T>() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onAdLoad(List<T> ads) {
                loaded.addAll(ads);
            }
        });
        // Pumps the main looper until at least one ad has arrived; only the first ad is returned.
        MainLooper.runUntil(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    @Test
    public void feedAdBindsItsViewsPlaysAndClicks() throws Exception {
        Activity activity = activity();
        // The expected title, interaction type and pattern type are those of the served feed
        // response as the adapter maps them.
        MMFeedAd ad = load(new ToutiaoAdFeedAdapter(), new MMAdConfig(), "feed").ads.get(0);
        assertEquals("Dance Studio", ad.getTitle());
        assertEquals(1, ad.getInteractionType());
        assertEquals(5, ad.getPatternType());
        LinearLayout container = new LinearLayout(activity);
        TextView title = new TextView(activity);
        // Title and video are placed in the container and set as content, so they sit in an
        // attached hierarchy when `registerView` hooks clicks onto them.
        View video = ad.getVideoView(activity);
        container.addView(title);
        container.addView(video);
        activity.setContentView(container);
        // Setting the download listener records "onIdle" at once, which is why it leads the
        // expected list here and in the download test.
        ad.setDownLoadListener(recorder(MMFeedAd.FeedAdAppDownLoadListener.class, events));
        // The title is passed as the clickable view and the video as the creative view; clicking
        // each one yields its own "onAdClicked", two in all.
        ad.registerView(activity, container, video, Collections.singletonList(title), Collections.singletonList(video),
                null, recorder(MMFeedAd.FeedAdInteractionListener.class, events),
                recorder(MMFeedAd.FeedAdVideoListener.class, events));
        // Running pending tasks now lets "onAdShown" arrive before the clicks.
        MainLooper.runFor(0);
        title.performClick();
        video.performClick();
        // Advancing 15.5 s of looper time lets the video play through to "onVideoCompleted".
        MainLooper.runFor(15500);
        // The SDK tells 15.5 s; the mediation gets ms, from getVideoDuration and onVideoLoaded alike.
        assertEquals(15500, ad.getVideoDuration());
        assertEquals(Arrays.asList("onIdle", "onAdShown", "onVideoLoaded 15500", "onVideoStart", "onAdClicked",
                "onAdClicked", "onVideoCompleted"), events);
    }

    @Test
    public void feedAdDownloadOfAKnownSizeTracksItsStartAndSuccess() throws Exception {
        // The tracking is a log line; an SDK that another test started may have turned the log off.
        Logger2.setEnabled(true);
        // Cast to the concrete ad so the test can call the SDK's download callbacks directly, as
        // the SDK would.
        ToutiaoFeedAd ad = (ToutiaoFeedAd) load(new ToutiaoAdFeedAdapter(), new MMAdConfig(), "feed").ads.get(0);
        ad.setDownLoadListener(recorder(MMFeedAd.FeedAdAppDownLoadListener.class, events));
        // Progress is current over total as a percentage: 50 of 200 bytes gives
        // "onDownloadProgress 25".
        ad.onDownloadActive(200, 50, "app.apk", "App");
        ad.onDownloadFinished(200, "app.apk", "App");
        // Track lines read "<class> <slot> <event>"; only the DOWNLOAD ones are kept, so other
        // tracking lines do not affect the check.
        assertEquals(Arrays.asList("ToutiaoFeedAd feed DOWNLOAD_START", "ToutiaoFeedAd feed DOWNLOAD_SUCCESS"),
                ShadowLog.getLogsForTag(MMBaseAd.TRACK_TAG).stream().map(log -> log.msg)
                        .filter(msg -> msg.contains("DOWNLOAD")).collect(Collectors.toList()));
        assertEquals(Arrays.asList("onIdle", "onDownloadProgress 25", "onDownloadFinished"), events);
    }

    @Test
    public void bannerRendersIntoItsContainerAndCloses() throws Exception {
        // `bannerConfig` supplies a config that carries the container the adapter renders into.
        MMAdConfig config = bannerConfig();
        ViewGroup container = config.getBannerContainer();
        MMBannerAd ad = load(new ToutiaoAdBannerNewAdapter(), config, "banner").ads.get(0);
        ad.show(recorder(MMBannerAd.AdBannerActionListener.class, events));
        MainLooper.runFor(0);
        // Taps go to the rendered views inside the container, first the ad and then its close
        // control.
        tap(container, "ad");
        tap(container, "close");
        assertEquals(Arrays.asList("onAdShow", "onAdClicked", "onAdDismissed"), events);
        // Closing must also remove the banner view, leaving the container empty.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void expressInterstitialShowsClicksAndCloses() throws Exception {
        Activity activity = activity();
        MMAdConfig config = new MMAdConfig();
        // The interstitial adapter receives the activity through the config's insert activity.
        config.setInsertActivity(activity);
        MMFullScreenInterstitialAd ad = load(new ToutiaoAdFullScreenInterstitialAdapter(), config, "interstitial").ads.get(0);
        ad.setInteractionListener(recorder(MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener.class, events));
        ad.showAd(activity);
        // The interstitial shows on a screen of its own, so the taps target that screen rather
        // than the calling activity.
        Activity screen = screen();
        tap(screen, "ad");
        tap(screen, "close");
        assertEquals(Arrays.asList("onAdShown", "onAdClicked", "onAdClosed"), events);
    }

    @Test
    public void drawAdReportsShowAndClicks() throws Exception {
        Activity activity = activity();
        // The SDK loader method is passed as the `BiConsumer`, so the draw ad is loaded without
        // going through the mediation.
        TTDrawFeedAd drawFeedAd = loadFirst(new TTAdNative(activity)::loadDrawFeedAd, "draw");
        // The wrapper is built by hand around the same slot id used for the SDK load.
        ToutiaoDrawAd ad = new ToutiaoDrawAd(activity, new AdInternalConfig(new MMAdConfig(), "draw"));
        ad.setInteractionListener(recorder(MMDrawAd.DrawAdInteractionListener.class, events));
        ad.onDrawFeedAdLoaded(drawFeedAd);
        LinearLayout container = new LinearLayout(activity);
        TextView title = new TextView(activity);
        TextView cover = new TextView(activity);
        container.addView(title);
        container.addView(cover);
        container.addView(drawFeedAd.getAdView());
        activity.setContentView(container);
        // The wrapper is the interaction callback: the title click maps to "onAdClicked" and the
        // cover click to "onAdCreativeClicked".
        drawFeedAd.registerViewForInteraction(container, Collections.singletonList(title),
                Collections.singletonList(cover), ad);
        // As the draw video listener, the wrapper turns a click on the ad view into
        // "onAdVideoClicked".
        drawFeedAd.setDrawVideoListener(ad);
        // Lets the show report run before any click, so "onAdShow" comes first.
        MainLooper.runFor(0);
        title.performClick();
        cover.performClick();
        drawFeedAd.getAdView().performClick();
        assertEquals(Arrays.asList("onAdShow", "onAdClicked", "onAdCreativeClicked", "onAdVideoClicked"), events);
    }

    /** The draw ad renders into its own view in the app's feed, not on a screen of its own. */
    @Test
    public void drawExpressAdRendersShowsPlaysAndCloses() throws Exception {
        Activity activity = activity();
        MMAdConfig config = new MMAdConfig();
        config.setInsertActivity(activity);
        // Loads the express ad straight from the SDK, as in `drawAdReportsShowAndClicks`.
        TTNativeExpressAd expressAd = loadFirst(new TTAdNative(activity)::loadNativeExpressAd, "draw_express");
        ToutiaoDrawExpressAd ad = new ToutiaoDrawExpressAd(expressAd, activity, new AdInternalConfig(config, "draw_express"));
        LinearLayout feed = new LinearLayout(activity);
        // The wrapper's own view goes into the app's feed layout.
        feed.addView(ad.getAdView());
        activity.setContentView(feed);
        // A one-element array, so the anonymous listener can set the flag.
        boolean[] rendered = {false};
        // This listener forwards SDK clicks and shows to the wrapper's report methods; without it
        // neither "onAdClicked" nor "onAdShow" would be recorded.
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                ad.reportClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                ad.onAdShow();
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                rendered[0] = true;
            }
        });
        // Choosing a dislike option reports a dismissal, which ends the expected events with
        // "onAdDismissed".
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                ad.reportDismissed();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
        ad.setDownLoadListener(recorder(MMDrawExpressAd.DrawAdDownLoadListener.class, events));
        ad.setVideoAdListener(recorder(MMDrawExpressAd.DrawVideoAdListener.class, events));
        assertEquals(1, ad.getInteractionType());
        ad.show(recorder(MMDrawExpressAd.AdDrawExpressActionListener.class, events));
        MainLooper.runFor(0);
        tap(feed, "ad");
        // Ten seconds of looper time let the video reach "onVideoAdComplete" before the close tap.
        MainLooper.runFor(10000);
        tap(feed, "close");
        assertTrue(rendered[0]);
        assertEquals(Arrays.asList("onIdle", "onAdShow", "onVideoLoad", "onVideoAdStartPlay", "onAdClicked",
                "onVideoAdComplete", "onAdDismissed"), events);
    }

    @Test
    public void failedLoadsEndInAnMMAdError() throws Exception {
        // Unknown slots for the reward-video and feed adapters make the SDK itself fail the load.
        MMAdError tencent = load(new TencentAdRewardVideoAdapter(), new MMAdConfig(), "missing").error;
        MMAdError bytedance = load(new ToutiaoAdFeedAdapter(), new MMAdConfig(), "missing").error;
        // The only ad in this response has a title but no creative, so the interstitial loads yet
        // cannot render.
        server.put("/bytedance/blank.json", "{\"ads\":[{\"title\":\"No creative\"}]}");
        MMAdError unrendered = load(new ToutiaoAdFullScreenInterstitialAdapter(), new MMAdConfig(), "blank").error;
        MMAdError splash = load(new TencentAdSplashAdapter(), new MMAdConfig(), "splash").error;
        // The first three failures map to `ERROR_DSP`, with the SDK's own code kept in
        // `dspErrorCode`; the splash failure is expected as -300, and its `dspErrorCode` is not
        // checked.
        assertEquals(Arrays.asList(MMAdError.ERROR_DSP, MMAdError.ERROR_DSP, MMAdError.ERROR_DSP, -300),
                Arrays.asList(tencent.errorCode, bytedance.errorCode, unrendered.errorCode, splash.errorCode));
        assertEquals(Arrays.asList("404", "404", "101"),
                Arrays.asList(tencent.dspErrorCode, bytedance.dspErrorCode, unrendered.dspErrorCode));
    }
}
