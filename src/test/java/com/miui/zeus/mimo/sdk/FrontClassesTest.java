/*
 * Tests the SDK's splash, feed, template, banner, interstitial and reward video classes under
 * Robolectric against a local server rule. setUp starts the SDK with Mimo.start, takes an activity
 * through its setup lifecycle with an empty FrameLayout as content, and passes that activity to
 * Mimo.show. Tests record callback names into events through recorder proxies and drive the main
 * looper with MainLooper until the expected callbacks arrive. Some tests read or change fields
 * inside the SDK, such as the resource repository's pending list and callbacks, to control timing.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testutil.Ads.recorder;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ad.layout.ResourceUtils;
import app.ad.layout.ThreadPools;
import app.resource.cache.ResourceDownloaderFactory;
import app.resource.cache.ResourceRepository;
import app.reward.video.RewardVideoCache;
import app.splash.impl.SplashAdUiController;
import testutil.MainLooper;
import testutil.Mimo;
import testutil.Server;

@RunWith(RobolectricTestRunner.class)
public class FrontClassesTest {
    @Rule
    public final Server server = new Server();
    private final List<String> events = new ArrayList<>();
    private ActivityController<Activity> controller;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        Mimo.start();
        // setup takes the activity through create, start and resume, so the container has a window
        // before any ad is shown in it.
        controller = Robolectric.buildActivity(Activity.class).setup();
        container = new FrameLayout(controller.get());
        controller.get().setContentView(container);
        Mimo.show(controller.get());
    }

    private <T extends View> T view(String name) {
        // Looks up a view in the container by the name of its id resource.
        return container.findViewById(ResourceUtils.getId(name));
    }

    /** A load listener that notes, for each failure, whether it came on the main thread. */
    private static <T> T failureThreads(Class<T> type, List<Boolean> onMain) {
        // Every method of the proxy returns null, which suits void listener methods. Only
        // onAdLoadFailed is noted, as whether it ran on the main looper.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("onAdLoadFailed")) {
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
            return null;
        }));
    }

    private SplashAd showSplash() throws InterruptedException {
        SplashAd splash = new SplashAd();
        splash.loadAndShow(container, "mimo_splash_1", recorder(SplashAd.SplashAdListener.class, events));
        // The splash is on screen once onAdShow arrives, and its skip countdown is running.
        MainLooper.runUntil(() -> events.contains("onAdShow"));
        return splash;
    }

    @Test
    public void splashCountsDownAndIsDismissedBySkip() throws Exception {
        showSplash();
        TextView skip = view("mimo_splash_skip_count_down");
        // Reads the number that follows the first three characters of the countdown label.
        int before = Integer.parseInt(skip.getText().toString().substring(3));
        MainLooper.runFor(2000);
        // After 2 s the number must be lower; the current label is the message if it is not.
        assertTrue(skip.getText().toString(), Integer.parseInt(skip.getText().toString().substring(3)) < before);
        skip.performClick();
        // 300 ms lets the dismissal finish, after which the container is empty.
        MainLooper.runFor(300);
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdDismissed"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aDestroyedSplashStopsItsCountdown() throws Exception {
        SplashAd splash = showSplash();
        TextView skip = view("mimo_splash_skip_count_down");
        splash.destroy();
        // The label is captured after destroy and must stay the same through 3 s of looper time.
        String shown = skip.getText().toString();
        MainLooper.runFor(3000);
        assertEquals(shown, skip.getText().toString());
    }

    @Test
    public void splashClickIsReportedAndDismissesIt() throws Exception {
        showSplash();
        view("mimo_splash_download_btn").performClick();
        // The click and the dismissal are asserted without running the looper, so both come within
        // the performClick call.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick", "onAdDismissed"), events);
    }

    @Test
    public void feedCachesItsFilesGivesItsViewAndReportsItsVideoExposureClickAndClose() throws Exception {
        FeedAd feed = new FeedAd();
        feed.load("mimo_feed_1", recorder(FeedAd.FeedLoadListener.class, events));
        // The ad view is taken only after the files are cached.
        MainLooper.runUntil(() -> events.contains("onAdResourceCached"));
        feed.setVideoMute(false);
        View adView = feed.getAdView();
        container.addView(adView);
        feed.registerInteraction(controller.get(), container, recorder(FeedAd.FeedInteractionListener.class, events));
        MainLooper.runFor(500);
        // The player lives in a field named video of the view mimo_feed_video.
        TextureVideoView video = ReflectionHelpers.getField(view("mimo_feed_video"), "video");
        // Unmuted, the volume is 1; setVideoMute(true) drops it to 0.
        assertEquals(1f, Mimo.volume(video), 0f);
        feed.setVideoMute(true);
        assertEquals(0f, Mimo.volume(video), 0f);
        ArrayList<View> buttons = new ArrayList<>();
        adView.findViewsWithText(buttons, "Play now", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // Pausing and then resuming the activity gives onVideoPause and onVideoResume.
        controller.pause().resume();
        // findViewsWithText appends to the same list, so the button labelled 关闭 lands at index 1,
        // after the Play now button at 0.
        adView.findViewsWithText(buttons, "关闭", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(1).performClick();
        assertEquals(Arrays.asList("onAdRequestSuccess", "onAdResourceCached", "onAdShow", "onAdClick", "onVideoPause",
                "onVideoResume", "onAdClosed"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void adsUsedBeforeTheyLoadedShowNothing() {
        new FeedAd().registerInteraction(controller.get(), container, recorder(FeedAd.FeedInteractionListener.class, events));
        new TemplateAd().show(container, recorder(TemplateAd.TemplateAdInteractionListener.class, events));
        MainLooper.runFor(500);
        // Neither ad was loaded. The feed reports nothing, and the template reports
        // onAdRenderFailed 3008.
        assertEquals(Arrays.asList("onAdRenderFailed 3008"), events);
    }

    @Test
    public void loadsOfAnEmptyAnswerOrAMissingFileEndInTheirErrors() throws Exception {
        server.put("/v1/ad/empty", "{\"code\":0,\"message\":\"ok\",\"adInfos\":[]}");
        new SplashAd().loadAndShow(container, "empty", recorder(SplashAd.SplashAdListener.class, events));
        new FeedAd().load("empty", recorder(FeedAd.FeedLoadListener.class, events));
        MainLooper.runUntil(() -> events.size() == 2);
        // An answer with an empty adInfos fails both the splash and the feed load with 2001.
        assertEquals(Arrays.asList("onAdLoadFailed 2001", "onAdLoadFailed 2001"), events);
        // Here adInfos holds a single null.
        server.put("/v1/ad/null_first", "{\"code\":0,\"adInfos\":[null]}");
        List<Boolean> onMain = new ArrayList<>();
        for (String upId : Arrays.asList("empty", "null_first")) {
            new BannerAd().loadAd(upId, failureThreads(BannerAd.BannerLoadListener.class, onMain));
            new InterstitialAd().loadAd(upId, failureThreads(InterstitialAd.InterstitialAdLoadListener.class, onMain));
        }
        // Banner and interstitial loads for both answers give four failures, and each must arrive
        // on the main thread.
        MainLooper.runUntil(() -> onMain.size() == 4);
        assertEquals(Arrays.asList(true, true, true, true), onMain);

        server.put("/v1/ad/no_video", "{\"code\":0,\"adInfos\":[{\"id\":9,\"templateType\":\"TEMPLATE_CD\","
                + "\"assetImageUrl\":\"http://media.mimo.example/media/ad_image.png\","
                + "\"videoUrl\":\"http://media.mimo.example/media/missing.mp4\"}]}");
        new InterstitialAd().loadAd("no_video", recorder(InterstitialAd.InterstitialAdLoadListener.class, events));
        MainLooper.runUntil(() -> events.size() == 4);
        // The request succeeds, but the missing video file ends the load with 3000; the server log
        // shows the video URL was asked for.
        assertEquals(Arrays.asList("onAdRequestSuccess", "onAdLoadFailed 3000"), events.subList(2, 4));
        assertTrue(server.requests.toString().contains("missing.mp4"));

        // Showing an empty BaseAdInfo through the UI controller fails with 3000 at once, with no
        // looper run.
        new SplashAdUiController().showAd(new BaseAdInfo(), container, recorder(SplashAd.SplashAdListener.class, events));
        assertEquals("onAdLoadFailed 3000", events.get(4));
    }

    @Test
    public void interstitialLoadedAgainWhileItsFirstImageIsComingLoadsTheSecondAd() throws Exception {
        // A bare socket accepts the first image request and never answers, which keeps the first
        // load in flight.
        try (ServerSocket slowMedia = new ServerSocket(0)) {
            // accept gives up after 5 s, so the test cannot hang forever.
            slowMedia.setSoTimeout(5000);
            server.put("/v1/ad/slow", "{\"code\":0,\"adInfos\":[{\"id\":8,\"templateType\":\"TEMPLATE_CD\","
                    + "\"assetImageUrl\":\"http://127.0.0.1:" + slowMedia.getLocalPort() + "/ad_image.png\"}]}");
            server.put("/v1/ad/second", "{\"code\":0,\"adInfos\":[{\"id\":9,\"templateType\":\"TEMPLATE_CD\","
                    + "\"assetImageUrl\":\"http://media.mimo.example/media/ad_image.png?" + System.nanoTime() + "\"}]}");
            InterstitialAd interstitial = new InterstitialAd();
            interstitial.loadAd("slow", recorder(InterstitialAd.InterstitialAdLoadListener.class, events));
            try (Socket firstImage = slowMedia.accept()) {
                // The second load starts while the first image connection is still held open.
                interstitial.loadAd("second", recorder(InterstitialAd.InterstitialAdLoadListener.class, events));
                MainLooper.runUntil(() -> events.contains("onAdLoadSuccess"));
            }
        }
        // Both requests succeed, but there is a single load success.
        assertEquals(Arrays.asList("onAdRequestSuccess", "onAdRequestSuccess", "onAdLoadSuccess"), events);
    }

    @Test
    public void rewardVideoWaitsForEveryScreenshotSucceedsIfOneArrivedAndLetsGoOfItsListener() throws Exception {
        RewardVideoAd ad = new RewardVideoAd();
        RewardVideoAd.RewardVideoLoadListener listener = recorder(RewardVideoAd.RewardVideoLoadListener.class, events);
        ad.loadAd("mimo_reward_1", listener);
        MainLooper.runUntil(() -> events.contains("onAdLoadSuccess"));
        String media = "http://media.mimo.example/media/";
        List<String> shots = Arrays.asList(media + "ad_icon.png?s", media + "missing.png?s", media + "missing_2.png?s");
        server.put("/v1/ad/shots", "{\"code\":0,\"adInfos\":[{\"id\":4002,\"templateType\":\"TEMPLATE_6\","
                + "\"appScreenshotUrls\":[\"" + String.join("\",\"", shots) + "\"]}]}");
        // The screenshots wait as pending until the load has asked for them and a watcher is behind its listener.
        ResourceRepository files = ResourceDownloaderFactory.getInstance();
        // All three screenshot URLs are marked pending before the load asks for them.
        files.pendingList.addAll(shots);
        ad.loadAd("shots", listener);
        // Three events: the first load's two, plus the second load's request success.
        MainLooper.runUntil(() -> events.size() >= 3);
        // Waits on an empty task submitted to workingScheduler, so work queued ahead of it there
        // gets its turn first.
        ThreadPools.workingScheduler.submit(() -> { }).get();
        // The load's resourceListener is read from the private impl field so that, at the end, it
        // can be checked against the callbacks.
        Object adListener = ReflectionHelpers.getField(ReflectionHelpers.getField(ad, "impl"), "resourceListener");
        List<String> done = Collections.synchronizedList(new ArrayList<>());
        ResourceRepository.ResourceCallback watcher = recorder(ResourceRepository.ResourceCallback.class, done);
        files.addCallback(watcher);
        // One screenshot arrives and one fails while the last is still pending; then the last fails.
        files.pendingList.removeAll(shots);
        files.prefetch(shots.get(0), false);
        files.prefetch(shots.get(1), false);
        // With pending cleared, the first screenshot arrives and the second fails; the watcher
        // sees both.
        MainLooper.runUntil(() -> done.size() == 2);
        MainLooper.runFor(0);
        // Still three events, because the third screenshot has not yet settled.
        assertEquals(3, events.size());
        files.prefetch(shots.get(2), false);
        // The last one fails too, and one arrived screenshot is enough for onAdLoadSuccess.
        MainLooper.runUntil(() -> events.size() == 4);
        files.removeCallback(watcher);
        assertEquals(Arrays.asList("onAdRequestSuccess", "onAdLoadSuccess", "onAdRequestSuccess", "onAdLoadSuccess"), events);
        // After the load ends, its listener is no longer in the repository's callbacks.
        assertFalse(files.callbacks.contains(adListener));
    }

    @Test
    public void rewardVideoCacheLetsGoOfTheBitmapsItDrops() throws Exception {
        RewardVideoCache cache = RewardVideoCache.getInstance();
        cache.addBitmap(-1, null);
        // The entry for id -1 is held only weakly here.
        WeakReference<Object> dropped = new WeakReference<>(cache.bitmapEntries.get(cache.indexOfBitmap(-1)));
        // Adds 38 more entries, ids -2 through -39, after which the cache must have dropped the -1
        // entry.
        for (long id = -2; id > -40; id--) {
            cache.addBitmap(id, null);
        }
        // Up to ten collections, 20 ms apart, because System.gc is only a request.
        for (int i = 0; i < 10 && dropped.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(dropped.get());
    }
}
