/*
 * Runs the banner, full-screen interstitial and feed adapters end to end under Robolectric, with
 * the Server rule serving ad answers and recording the requests made. Each test loads an ad
 * through Ads.load, attaches a recorder that appends callback names to events, drives the main
 * looper by simulated time, and then checks the callback order, the page opened on click and the
 * monitor requests. Network access is granted before each test and cached images are cleared after
 * it.
 */
package com.xiaomi.ad.mediation.jingdong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Ads.activity;
import static testutil.Ads.bannerConfig;
import static testutil.Ads.load;
import static testutil.Ads.recorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.ad.sdk.settings.AdConfigProvider;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.mimonew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testutil.Ads;
import testutil.Jad;
import testutil.MainLooper;
import testutil.Server;

@RunWith(RobolectricTestRunner.class)
public class JingdongAdaptersTest {
    @Rule
    public final Server server = new Server();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Jad.grantNetwork();
    }

    @After
    public void tearDown() {
        Jad.clearImages();
    }

    @Test
    public void bannerShowsClicksRefreshesOnceAndCloses() throws Exception {
        // The SDK is initialised and the looper runs until the placement's config is available, so
        // the load below finds it.
        JingdongSdk.init(RuntimeEnvironment.getApplication());
        MainLooper.runUntil(() -> AdConfigProvider.getConfig("jd-banner") != null);
        MMAdConfig config = bannerConfig();
        ViewGroup container = config.getBannerContainer();
        MMBannerAd ad = load(new JingdongAdBannerNewAdapter(), config, "jd-banner").ads.get(0);
        ad.show(recorder(MMBannerAd.AdBannerActionListener.class, events));
        // Two seconds of looper time let the first banner appear in the container before its first
        // child is taken.
        MainLooper.runFor(2000);
        View first = container.getChildAt(0);
        first.performClick();
        assertEquals("http://www.jd.example/landing/jd-banner.html", Jad.openedPage());
        // The placement refreshes after its 30 s: the new banner takes the first one's place.
        MainLooper.runFor(30000);
        // Polling until the first child is no longer that view detects the swap without depending
        // on its exact time.
        MainLooper.runUntil(() -> container.getChildAt(0) != first);
        MainLooper.runFor(2000);
        container.getChildAt(0).findViewById(R.id.jad_close).performClick();
        // A further minute gives any later refresh time to run; the empty container and the single
        // second onAdShow show that none did.
        MainLooper.runFor(60000);
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("onAdShow", "onAdClicked", "onAdShow", "onAdDismissed"), events);
        // Two POSTs: the first load and the one refresh. The show monitor requests are polled
        // until both are recorded, not asserted at once.
        assertEquals(2, Jad.count(server.standIn, "POST /jd/jd-banner"));
        MainLooper.runUntil(() -> Jad.count(server.standIn, "GET http://monitor.jd.example/monitor?ev=show&id=jd-banner") == 2);
    }

    @Test
    public void interstitialShowsInItsDialogClicksAndCloses() throws Exception {
        Activity activity = activity();
        MMAdConfig config = new MMAdConfig();
        config.setInsertActivity(activity);
        MMFullScreenInterstitialAd ad = load(new JingdongAdFullScreenInterstitialAdapter(), config, "jd-interstitial").ads.get(0);
        ad.setInteractionListener(recorder(MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener.class, events));
        ad.showAd(activity);
        MainLooper.runFor(2000);
        // The interstitial renders in a Dialog, so the latest dialog is the ad.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking the ad image reports the click and closes the dialog, so after one looper pass
        // the dialog is hidden and onAdClosed follows onAdClicked.
        dialog.findViewById(R.id.jad_native_insert_ad_img).performClick();
        MainLooper.runFor(0);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("onAdShown", "onAdClicked", "onAdClosed"), events);
        assertEquals("http://www.jd.example/landing/jd-interstitial.html", Jad.openedPage());
    }

    @Test
    public void feedAdGivesItsMaterialAndReportsExposureAndTheTappedPoint() throws Exception {
        Activity activity = activity();
        MMFeedAd ad = load(new JingdongAdFeedAdapter(), new MMAdConfig(), "jd-feed").ads.get(0);
        assertEquals("Fresh fruit delivered", ad.getTitle());
        assertEquals("http://img.jd.example/media/ad_image.png", ad.getImageList().get(0).url);
        FrameLayout parent = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        parent.addView(title, 200, 100);
        activity.setContentView(parent);
        ad.registerView(activity, parent, title, Collections.<View>singletonList(title), null, null,
                recorder(MMFeedAd.FeedAdInteractionListener.class, events), null);
        MainLooper.runFor(2000);
        // A down at (12, 34) and an up at (13, 35) form the tap; the click monitor URL is expected
        // to carry all four coordinates as ac=12,34,13,35.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 13, 35, 0));
        MainLooper.runFor(0);
        assertEquals(Arrays.asList("onAdShown", "onAdClicked"), events);
        assertEquals("http://www.jd.example/landing/jd-feed.html", Jad.openedPage());
        MainLooper.runUntil(() -> Jad.count(server.standIn, "GET http://monitor.jd.example/monitor?ev=click&id=jd-feed&ac=12,34,13,35") == 1);
    }

    @Test
    public void loadsEndInTheErrorCallbackWithTheirCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An answer with code 40001 surfaces as dspErrorCode "40001", the answer's code as a
        // string.
        server.put("/jd/jd-no-fill", "{\"code\":40001,\"message\":\"no fill\"}");
        assertEquals("40001", load(new JingdongAdBannerNewAdapter(), bannerConfig(), "jd-no-fill").error.dspErrorCode);

        // A second load of a placement right after the first is refused.
        new JingdongAdBannerNewAdapter().loadAd(app, new AdInternalConfig(bannerConfig(), "jd-twice"), new Ads.Load<>());
        assertEquals("20043", load(new JingdongAdBannerNewAdapter(), bannerConfig(), "jd-twice").error.dspErrorCode);

        // With no active network, the load fails with 20020.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("20020", load(new JingdongAdFullScreenInterstitialAdapter(), new MMAdConfig(), "jd-offline")
                .error.dspErrorCode);
    }
}
