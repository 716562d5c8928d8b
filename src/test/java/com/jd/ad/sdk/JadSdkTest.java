/*
 * Tests the SDK's ad classes under Robolectric against a local HTTP server rule. Each test loads
 * or builds an ad, drives the main looper with MainLooper.runFor or runUntil, and then checks one
 * or more of three things: the callback names collected in events, the requests counted from
 * server.standIn, or log lines tagged JadEvent. setUp grants network access, puts a fresh AdConfig
 * in place and initialises JadYunSdk with app id app-1 before every test. Several tests register a
 * copied answer under a new placement path, because a placement may not load twice within a
 * second.
 */
package com.jd.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Ads.activity;
import static testutil.Ads.recorder;
import static testutil.Server.data;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.ad.sdk.adbase.BannerAd2;
import com.jd.ad.sdk.adbase.FeedAdImpl;
import com.jd.ad.sdk.adbase.InterstitialAd2;
import com.jd.ad.sdk.adbase.SplashAd2;
import com.jd.ad.sdk.bean.AdConfig;
import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.banner.ExpressBannerAd;
import com.jd.ad.sdk.config.AppConfig;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.core.an.JadSkipInterface;
import com.jd.ad.sdk.exposure.ExposureTracker;
import com.jd.ad.sdk.exposure.ViewStateUtils;
import com.jd.ad.sdk.exposure.ViewVisibilityUtils;
import com.jd.ad.sdk.expressfeed.ExpressFeedAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.interstitial.ExpressInterstitialAd;
import com.jd.ad.sdk.limit.RequestLimiter;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.network.HttpConnector;
import com.jd.ad.sdk.network.NetworkUtils;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.splash.SplashAdView;
import com.jd.ad.sdk.settings.AdConfigProvider;
import com.jd.ad.sdk.state.ExposureState;
import com.jd.ad.sdk.store.KeyValueStore;
import com.jd.ad.sdk.template.AdEventHandler;
import com.jd.ad.sdk.util.DisplayUtils;
import com.jd.ad.sdk.util.NetworkChangeReceiver;
import com.jd.ad.sdk.widget.JadCustomController;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.xiaomi.ad.mediation.mimonew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ad.layout.AppContext;
import testutil.Jad;
import testutil.MainLooper;
import testutil.Server;

/**
 * Robolectric supplies the Android framework classes, shadows and main looper that these tests run
 * on in a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class JadSdkTest {
    /**
     * This same instance goes to JadYunSdk.init, and the first test checks that AppContext hands
     * it back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Recorder proxies append callback names here, and tests compare the list in order. JUnit
     * makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Passed inside JadYunSdkConfig in setUp; the init test checks that getController returns this
     * exact object.
     */
    private final JadCustomController controller = new JadCustomController();
    /**
     * Starts the local server for each test. put maps a path to an answer body, and standIn holds
     * the requests it saw, which Jad.count tallies.
     */
    @Rule
    public final Server server = new Server();

    @Before
    public void setUp() throws Exception {
        // Network access is granted before init, which sends the initData POST that the first test
        // counts.
        Jad.grantNetwork();
        // Replaces the config an earlier test may have left, so the timeout of 5000 that the init
        // test waits for has to come from this test's init answer.
        AppConfig.setAdConfig(new AdConfig());
        JadYunSdk.init(app, new JadYunSdkConfig("app-1", true, controller));
    }

    @After
    public void tearDown() {
        Jad.clearImages();
    }

    /**
     * A JadListener whose callbacks land in events; the assertions show names, with a numeric
     * argument appended for render failures.
     */
    private JadListener listener() {
        return recorder(JadListener.class, events);
    }

    @Test
    public void initKeepsTheAppAndTakesTheSettingsOfTheInitServer() throws Exception {
        assertSame(app, AppContext.getContext());
        assertEquals("app-1", JadYunSdk.getAppId());
        assertEquals("3.6", JadYunSdk.getSDKVersion());
        assertSame(controller, JadYunSdk.getController());
        assertEquals("app-1", KeyValueStore.getInstance().getString("AppId"));
        // After init, the app has some receiver registered for CONNECTIVITY_ACTION broadcasts.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        // The init answer is applied later on the looper, so the test waits for the timeout to
        // become 5000 before reading the click area type.
        MainLooper.runUntil(() -> AppConfig.getAdConfig().getTimeout() == 5000);
        assertEquals(3, AppConfig.getAdConfig().getSplashClickAreaType());
        // Exactly one initData POST, carrying SDK version 3.6 and key app-1 in the expected query
        // string.
        assertEquals(1, Jad.count(server.standIn, "POST /ansdk/v1/initData sdkv=3.6&k=app-1&v=1.4.12&plat=android"));
    }

    @Test
    public void feedTemplateRendersShowsReportsItsClickAndCloses() throws Exception {
        Activity activity = activity();
        FeedAdImpl feed = new FeedAdImpl(activity, new JadPlacementParams("jd-feed", 320, 180), listener());
        feed.startLoad();
        // Load and render finish on later looper turns, so the view is read only after
        // onAdRenderSuccess.
        MainLooper.runUntil(() -> events.contains("onAdRenderSuccess"));
        FrameLayout ad = (FrameLayout) feed.getAdView();
        activity.setContentView(ad);
        // Two seconds on screen come before the click, and the expected order places onAdExposure
        // ahead of onAdClicked.
        MainLooper.runFor(2000);
        // performClick carries no touch points, so the click report below holds ac=0,0,0,0, unlike
        // the tap tests that expect 15,16,17,18.
        ad.getChildAt(0).performClick();
        assertEquals("Fresh fruit delivered", ((TextView) ad.findViewById(R.id.jad_title)).getText().toString());
        assertEquals("http://www.jd.example/landing/jd-feed.html", Jad.openedPage());
        ad.findViewById(R.id.jad_close).performClick();
        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdRenderSuccess", "onAdExposure", "onAdClicked", "onAdDismissed"), events);
        // Closing removes the ad's content, leaving the frame with no children.
        assertEquals(0, ad.getChildCount());
        MainLooper.runUntil(() -> Jad.count(server.standIn, "GET http://monitor.jd.example/monitor?ev=click&id=jd-feed&ac=0,0,0,0") == 1);
    }

    /** Touches the view at (15,16) and lifts at (17,18), as a tap that moves a little. */
    private static void tap(View view) {
        // Down at (15,16) and up at (17,18) 50 ms later; the click reports expect these four
        // values as ac=15,16,17,18 in this order.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 16, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 17, 18, 0));
        MainLooper.runFor(0);
    }

    @Test
    public void bannerClickReportCarriesTheTappedPoint() throws Exception {
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The container is already the activity's content before showAd, so the banner view is
        // attached and can receive the touch events.
        BannerAd2 banner = renderedBanner(activity, "jd-banner");
        banner.showAd(container);
        // showAd places the banner on a later looper turn, so the test waits for a child before
        // tapping it.
        MainLooper.runUntil(() -> container.getChildCount() > 0);
        tap(container.getChildAt(0));
        MainLooper.runUntil(() -> Jad.count(server.standIn, "GET http://monitor.jd.example/monitor?ev=click&id=jd-banner&ac=15,16,17,18") == 1);
    }

    @Test
    public void loadReportCarriesTheTemplateOfThePlacementSize() throws Exception {
        new BannerAd2(activity(), new JadPlacementParams("jd-template", 320, 50), listener()).startLoad();
        // Any callback means the load has ended. The JadEvent log is then searched for this
        // placement's line with AN, BANNER and the width 320 among its fields.
        MainLooper.runUntil(() -> !events.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("JadEvent").stream()
                .anyMatch(log -> log.msg.contains(", jd-template, AN, BANNER, 0, 50, 320, 4096, 1, ")));
    }

    @Test
    public void interstitialClickReportCarriesTheTappedPoint() throws Exception {
        Activity activity = activity();
        InterstitialAd2 interstitial = new InterstitialAd2(activity, new JadPlacementParams("jd-interstitial", 300, 450), listener());
        interstitial.startLoad();
        MainLooper.runUntil(() -> events.contains("onAdRenderSuccess"));
        interstitial.showAd(activity);
        // The interstitial view is tapped only once it is attached to a window, because showAd
        // attaches it later.
        MainLooper.runUntil(() -> interstitial.renderer.getView().isAttachedToWindow());
        tap(interstitial.renderer.getView());
        MainLooper.runUntil(() -> Jad.count(server.standIn, "GET http://monitor.jd.example/monitor?ev=click&id=jd-interstitial&ac=15,16,17,18") == 1);
    }

    /** Loads a splash ad, shows it in the content of a new activity and waits for its countdown to start. */
    private FrameLayout showSplash(JadPlacementParams params) throws InterruptedException {
        Activity activity = activity();
        SplashAd2 splash = new SplashAd2(activity, params, listener());
        splash.startLoad();
        MainLooper.runUntil(() -> events.contains("onAdRenderSuccess"));
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splash.showAd(container);
        // The skip button exists only after showAd has placed the splash in the container.
        TextView skip = container.findViewById(R.id.jad_splash_skip_btn);
        // The skip label stays empty until the countdown starts, so non-empty text marks its
        // start.
        MainLooper.runUntil(() -> skip.getText().length() > 0);
        return container;
    }

    @Test
    public void splashShowsExposesAndIsDismissedWhenItsCountdownEnds() throws Exception {
        // With skipTime 3, after 2.5 s the label reads Skip 1 and there is no dismissal yet. One
        // more second ends the countdown and adds onAdDismissed.
        FrameLayout container = showSplash(new JadPlacementParams("jd-splash", 360, 640).setSkipTime(3));
        TextView skip = container.findViewById(R.id.jad_splash_skip_btn);
        MainLooper.runFor(2500);
        assertEquals("Skip 1", skip.getText().toString());
        assertFalse(events.contains("onAdDismissed"));
        MainLooper.runFor(1000);
        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdRenderSuccess", "onAdExposure", "onAdDismissed"), events);
        // The show report for jd-splash is sent on a later turn, so the test waits for it.
        MainLooper.runUntil(() -> Jad.count(server.standIn, "GET http://monitor.jd.example/monitor?ev=show&id=jd-splash") == 1);
    }

    @Test
    public void splashTapOpensItsDeepLinkAndStopsTheCountdown() throws Exception {
        // The same ad under another placement: a placement may not load twice within a second.
        server.put("/jd/jd-splash-tap", data("jd/jd-splash.json"));
        // Uses click area type 3, the same value the init test reads from the init answer.
        FrameLayout container = showSplash(new JadPlacementParams("jd-splash-tap", 360, 640)
                .setSkipTime(3).setClickAreaType(3));
        // performClick on the splash view gives no touch points, hence ac=0,0,0,0 in the report
        // below.
        container.getChildAt(0).performClick();
        Intent deepLink = shadowOf(app).getNextStartedActivity();
        assertEquals("jdapp://deal/1", deepLink.getDataString());
        // Five seconds is longer than the three-second countdown, yet onAdDismissed never arrives,
        // so the click stopped the countdown.
        MainLooper.runFor(5000);
        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdRenderSuccess", "onAdExposure", "onAdClicked"), events);
        // The report names jd-splash, not the placement jd-splash-tap, because it comes from the
        // copied answer.
        MainLooper.runUntil(() -> Jad.count(server.standIn, "GET http://monitor.jd.example/monitor?ev=click&id=jd-splash&ac=0,0,0,0") == 1);
    }

    @Test
    public void splashTakenOffTheScreenBeforeItsLastSecondIsNotDismissed() throws Exception {
        server.put("/jd/jd-splash-gone", data("jd/jd-splash.json"));
        // With skipTime 1, the splash views are removed right after the countdown starts. Three
        // seconds later there is still no onAdDismissed.
        FrameLayout container = showSplash(new JadPlacementParams("jd-splash-gone", 360, 640).setSkipTime(1));
        container.removeAllViews();
        MainLooper.runFor(3000);
        assertFalse(events.contains("onAdDismissed"));
    }

    @Test
    public void nativeSplashReportsExposureClickAndClosesWhenItsSkipCountdownEnds() throws Exception {
        Activity activity = activity();
        // A one-element array lets the anonymous callback hand the loaded ad back to the test.
        JadNativeAd[] loaded = new JadNativeAd[1];
        JadNative.getInstance().loadSplashAd(activity, new JadNativeSlot("jd-splash", 360, 640).setSkipTime(2),
                new JadNativeAdCallback() {
                    @Override
                    public void nativeAdDidLoad(JadNativeAd nativeAd) {
                        loaded[0] = nativeAd;
                    }

                    @Override
                    public void nativeAdDidFail(JadNativeAd nativeAd, JadError error) {
                        // A load failure becomes an assertion error that carries the SDK's
                        // message.
                        throw new AssertionError(error.getMessage());
                    }
                });
        MainLooper.runUntil(() -> loaded[0] != null);
        // The loaded ad's first material carries the title from the server's answer.
        assertEquals("Daily deals", loaded[0].getAdMaterials().get(0).getTitle());
        FrameLayout container = new FrameLayout(activity);
        TextView content = new TextView(activity);
        SkipView skip = new SkipView(activity);
        container.addView(content, 300, 500);
        container.addView(skip);
        activity.setContentView(container);
        // content is the one clickable view and skip the one skip view; interaction callbacks are
        // appended to events.
        loaded[0].registerNativeView(activity, container, Collections.<View>singletonList(content),
                Collections.<View>singletonList(skip), recorder(JadNativeAdInteractionListener.class, events));
        // The test runs 1.5 s, then clicks, then runs 1 s more: 2.5 s in all with skipTime 2. By
        // then the skip view has seen 2, 1 and 0, and the ad has closed.
        MainLooper.runFor(1500);
        content.performClick();
        assertEquals("jdapp://deal/1", shadowOf(app).getNextStartedActivity().getDataString());
        MainLooper.runFor(1000);
        assertEquals(Arrays.asList("tick 2", "tick 1", "tick 0"), skip.ticks);
        assertEquals(Arrays.asList("nativeAdBecomeVisible", "nativeAdDidClick", "nativeAdDidClose"), events);
        MainLooper.runUntil(() -> Jad.count(server.standIn, "GET http://monitor.jd.example/monitor?ev=show&id=jd-splash") == 1
                && Jad.count(server.standIn, "GET http://monitor.jd.example/monitor?ev=click&id=jd-splash&ac=0,0,0,0") == 1);
    }

    /** A skip view of a native splash ad: keeps each second of the countdown. */
    private static class SkipView extends TextView implements JadSkipInterface {
        /**
         * The seconds passed to onTimeChange, kept in call order as "tick n".
         */
        final List<String> ticks = new ArrayList<>();

        SkipView(Activity activity) {
            super(activity);
        }

        /**
         * The ad calls this once per countdown second; with skipTime 2 the test expects 2, then 1,
         * then 0.
         */
        @Override
        public void onTimeChange(JadNativeAd nativeAd, int seconds) {
            ticks.add("tick " + seconds);
        }
    }

    @Test
    public void renderersPreloadTheirImages() throws Exception {
        // A minimal answer with one image URL. The %s puts each renderer's name in the query, so
        // each fetch can be counted on its own.
        String json = "{\"code\":0,\"adGroup\":{\"items\":[{\"materialGroup\":{\"materials\":[{\"imageUrl\":"
                + "\"http://img.jd.example/media/ad_image.png?for=%s\"}]}}]}}";
        new ExpressBannerAd(AdResponse.parse(String.format(json, "banner"))).preloadImage(app);
        new ExpressFeedAd(AdResponse.parse(String.format(json, "feed"))).preloadImage(app);
        new ExpressInterstitialAd(AdResponse.parse(String.format(json, "interstitial"))).preload(app);
        new SplashAdView(AdResponse.parse(String.format(json, "splash")), null).preloadDrawable(app);
        for (String type : new String[]{"banner", "feed", "interstitial", "splash"}) {
            // Each of the four renderers must fetch its own image exactly once.
            MainLooper.runUntil(() -> Jad.count(server.standIn, "GET http://img.jd.example/media/ad_image.png?for=" + type) == 1);
        }
    }

    @Test
    public void exposureNeedsHalfTheViewOnScreenForASecond() throws Exception {
        Activity activity = activity();
        FrameLayout root = new FrameLayout(activity);
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        // A top margin of -60 leaves 40 of the view's 100 rows on screen, less than half.
        params.topMargin = -60;
        root.addView(view, params);
        activity.setContentView(root);
        MainLooper.runFor(0);
        ExposureTracker tracker = new ExposureTracker();
        // The listener records onInvisible, onVisible and onExpose with its two arguments.
        tracker.init(new ExposureState(), 1, view, recorder(ExposureTracker.ExposureListener.class, events));
        MainLooper.runFor(3000);
        // After 3 s at 40% visible, the listener has reported visibility changes but no exposure.
        assertEquals(Arrays.asList("onInvisible", "onVisible"), events);
        // A top margin of -40 leaves 60 rows on screen, which is more than half.
        params.topMargin = -40;
        view.setLayoutParams(params);
        MainLooper.runFor(2000);
        // Within 2 s at 60%, onExpose arrives with arguments 1000 and 1.
        assertEquals(Arrays.asList("onInvisible", "onVisible", "onExpose 1000 1"), events);
    }

    @Test
    public void mobileNetworksAreReportedByTheirGeneration() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A connected mobile network is made active, and READ_PHONE_STATE is granted above, before
        // the telephony network type is set.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_GSM);
        // GSM maps to the MOBILE_2G code and TD_SCDMA to the MOBILE_3G code.
        assertEquals(NetworkUtils.NetworkType.MOBILE_2G.getCode(), NetworkUtils.getNetworkType(app));
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_TD_SCDMA);
        assertEquals(NetworkUtils.NetworkType.MOBILE_3G.getCode(), NetworkUtils.getNetworkType(app));
    }

    /** A 100 x 100 view in an activity's content, its top and left edges moved by the margins. */
    private static View viewAt(int top, int left) {
        FrameLayout root = new FrameLayout(activity());
        View view = new View(root.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.topMargin = top;
        params.leftMargin = left;
        root.addView(view, params);
        ((Activity) root.getContext()).setContentView(root);
        MainLooper.runFor(0);
        return view;
    }

    @Test
    public void forcedExposureIsReportedWithLessThanHalfTheViewOnScreen() throws Exception {
        ExposureTracker tracker = new ExposureTracker();
        // At a margin of -60, only 40 of 100 rows are visible, below half, so no normal exposure
        // comes.
        tracker.init(new ExposureState(), 1, viewAt(-60, 0), recorder(ExposureTracker.ExposureListener.class, events));
        MainLooper.runFor(3000);
        tracker.forceExpose();
        // forceExpose still reports, with 2 as its second argument where the normal path gave 1.
        assertEquals(Arrays.asList("onInvisible", "onVisible", "onExpose 1000 2"), events);
    }

    @Test
    public void aViewIsSeenByItsVisibleAreaAndCoveredOnlyByVisibleViews() {
        // Margins of -90 and -90 leave a 10 by 10 corner, 100 of 10000 pixels, well below the 50
        // passed.
        assertFalse(ViewStateUtils.isViewAreaEnough(viewAt(-90, -90), 50));
        View view = viewAt(0, 0);
        View cover = new View(view.getContext());
        cover.setVisibility(View.INVISIBLE);
        ((ViewGroup) view.getParent()).addView(cover, 100, 100);
        MainLooper.runFor(0);
        // The invisible cover does not count, so the view is not obscured.
        assertFalse(ViewVisibilityUtils.isViewObscured(view));
    }

    @Test
    public void feedShownBeforeItsImageLoadsStaysInItsGroup() throws Throwable {
        FrameLayout group = (FrameLayout) viewAt(0, 0).getParent();
        ExpressFeedAd feed = new ExpressFeedAd(AdResponse.parse(data("jd/jd-feed.json")));
        // The same 320 by 180 request is passed to createAdView, render and show.
        AdRequest request = new AdRequest.AdRequestBuilder().size(320, 180).build();
        feed.setListener(recorder(AdEventHandler.AdEventListener.class, events));
        feed.setAdView(feed.createAdView(group.getContext(), 0, request));
        feed.render(group.getContext(), request);
        // show is called before onAdViewReady, while the image may still be loading.
        feed.show(group.getContext(), group);
        MainLooper.runUntil(() -> events.contains("onAdViewReady"));
        // The group's first child, taken as a ViewGroup, must hold feed.adView as its own first
        // child.
        assertSame(feed.adView, ((ViewGroup) group.getChildAt(0)).getChildAt(0));
    }

    @Test
    public void feedPlacedByShowAdReportsItsExposure() throws Exception {
        // Another placement: a placement may not load twice within a second.
        server.put("/jd/jd-feed-show", data("jd/jd-feed.json"));
        FrameLayout group = (FrameLayout) viewAt(0, 0).getParent();
        FeedAdImpl feed = new FeedAdImpl(group.getContext(), new JadPlacementParams("jd-feed-show", 320, 180), listener());
        feed.startLoad();
        MainLooper.runUntil(() -> events.contains("onAdRenderSuccess"));
        // The group is already in a window, so showAd alone is enough to lead to onAdExposure.
        feed.showAd(group);
        MainLooper.runUntil(() -> events.contains("onAdExposure"));
    }

    @Test
    public void splashWhoseImageHasNoUrlFailsToRender() throws Exception {
        // images holds one empty object, so the single image has no URL.
        server.put("/jd/jd-splash-no-image", "{\"code\":0,\"adGroup\":{\"items\":[{\"materialGroup\":"
                + "{\"materials\":[{\"adId\":\"jd-1\",\"images\":[{}]}]}}]}}");
        new SplashAd2(activity(), new JadPlacementParams("jd-splash-no-image", 360, 640), listener()).startLoad();
        MainLooper.runUntil(() -> events.size() == 2);
        // The load succeeds, but rendering fails with code 20026.
        assertEquals(Arrays.asList("onAdLoadSuccess", "onAdRenderFailed 20026"), events);
    }

    /** Loads a 320x50 banner of the placement and waits until it is rendered. */
    private BannerAd2 renderedBanner(Activity activity, String placement) throws InterruptedException {
        BannerAd2 banner = new BannerAd2(activity, new JadPlacementParams(placement, 320, 50), listener());
        banner.startLoad();
        MainLooper.runUntil(() -> events.contains("onAdRenderSuccess"));
        return banner;
    }

    @Test
    public void bannerRefreshesEachIntervalUntilDestroyed() throws Exception {
        // Waits until AdConfigProvider holds a config for jd-banner before loading it.
        MainLooper.runUntil(() -> AdConfigProvider.getConfig("jd-banner") != null);
        // Only this placement refreshes; another test may have loaded it within the last second.
        Thread.sleep(RequestLimiter.MIN_INTERVAL_MS);
        BannerAd2 banner = renderedBanner(activity(), "jd-banner");
        // Each 30 s step expects one more POST: the first load made 1, and the refreshes bring 2
        // and then 3.
        for (int loads = 2; loads <= 3; loads++) {
            int expected = loads;
            MainLooper.runFor(30000);
            MainLooper.runUntil(() -> Jad.count(server.standIn, "POST /jd/jd-banner") == expected);
        }
        banner.destroy();
        // After destroy, another 30 s adds no request, and the count stays at 3.
        MainLooper.runFor(30000);
        assertEquals(3, Jad.count(server.standIn, "POST /jd/jd-banner"));
    }

    @Test
    public void bannerShowsAgainAfterItsViewLeftTheScreenAndReportsItsRenderTime() throws Exception {
        server.put("/jd/jd-banner-again", data("jd/jd-banner.json"));
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        BannerAd2 banner = renderedBanner(activity, "jd-banner-again");
        // This load's JadEvent line holds the pid field and ends with AN, BANNER, 0, 1, a run of
        // digits and 1.
        assertTrue(ShadowLog.getLogsForTag("JadEvent").stream()
                .anyMatch(log -> log.msg.matches(".*\\{\"pid\":\"jd-banner-again\".*, AN, BANNER, 0, 1, \\d+, 1]")));
        banner.showAd(container);
        MainLooper.runUntil(() -> container.getChildCount() > 0);
        container.removeAllViews();
        // Once the container is emptied, a second showAd adds the banner back at once, as one
        // child and with no dismissal.
        banner.showAd(container);
        assertEquals(1, container.getChildCount());
        assertFalse(events.contains("onAdDismissed"));
    }

    @Test
    public void renderingBeforeAnyLoadIsARenderFailure() {
        // renderAsync without any startLoad reports render failure 20032 as the only callback. The
        // application context is enough for this path.
        new BannerAd2(app, new JadPlacementParams("jd-banner", 320, 50), listener()).renderAsync();
        MainLooper.runFor(0);
        assertEquals(Collections.singletonList("onAdRenderFailed 20032"), events);
    }

    @Test
    public void sizesForABaseWiderThanTheScreenShrinkByTheSameRatio() {
        // Robolectric's screen is 320 px wide at density 1.
        assertEquals(50, DisplayUtils.scaleSize(app, 640, 100));
    }

    @Test
    public void closingAConnectionThatAnsweredAnErrorStatusDisconnectsIt() throws Exception {
        boolean[] disconnected = new boolean[1];
        HttpConnector connector = new HttpConnector();
        // The connector's connection field is set directly. getInputStream throws as it would for
        // an error status, and connect does nothing, so no network is used.
        connector.connection = new HttpURLConnection(new URL("http://jd.example/none")) {
            @Override
            public InputStream getInputStream() throws FileNotFoundException {
                throw new FileNotFoundException("404");
            }

            @Override
            public void disconnect() {
                disconnected[0] = true;
            }

            // usingProxy and connect are abstract in HttpURLConnection and URLConnection, so this
            // subclass has to give them bodies.
            @Override
            public boolean usingProxy() {
                return false;
            }

            @Override
            public void connect() {
            }
        };
        // close passes on the FileNotFoundException from getInputStream, yet it has still called
        // disconnect.
        assertThrows(FileNotFoundException.class, connector::close);
        assertTrue(disconnected[0]);
    }
}
