/*
 * Loads a splash ad through the adapter from a local test server, puts its view on an activity,
 * and drives taps, skips and the main looper. Each callback of the splash's interaction listener
 * is recorded as a string in events, so the tests compare whole sequences. Failed loads are
 * checked by the dsp error code each cause gives: a missing stub, a config with no view size, and
 * a stub ad with only a video and a render type.
 */
package com.bytedance.sdk.openadsdk.core.component.splash.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Ads.activity;
import static testutil.Ads.load;
import static testutil.Ads.recorder;
import static testutil.Ads.tap;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.core.event.AdEventReporter;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.toutiao.ToutiaoAdSplashAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.MainLooper;
import testutil.Server;

/** The splash of the "bytedance" adapter, rendered by SplashExpressAd (stubs/data/bytedance/splash.json). */
@RunWith(RobolectricTestRunner.class)
public class SplashExpressAdTest {
    @Rule
    public final Server server = new Server();
    private final List<String> events = new ArrayList<>();

    private static MMAdConfig viewSize(int width, int height) {
        MMAdConfig config = new MMAdConfig();
        // The view size reaches the adapter only through the config. Without it the load fails, as
        // the last test shows.
        config.viewWidth = width;
        config.viewHeight = height;
        return config;
    }

    /** Loads the splash, records what its listener hears and puts it on the screen of the activity. */
    private SplashExpressAd show(Activity activity) throws InterruptedException {
        SplashExpressAd splash = (SplashExpressAd) load(new ToutiaoAdSplashAdapter(), viewSize(360, 640), "splash").ads.get(0);
        // The listener is set before the view is shown, so every callback from showing onward is
        // recorded.
        splash.adInteractionListener = recorder(TTSplashAd.AdInteractionListener.class, events);
        activity.setContentView(splash.getSplashView());
        return splash;
    }

    @Test
    public void splashRendersShowsClicksAndSkips() throws Exception {
        Activity activity = activity();
        SplashExpressAd splash = show(activity);
        // prepareShowEvent is called before the looper runs, so the show report it leads to can be
        // checked below.
        splash.prepareShowEvent();
        MainLooper.runFor(0);
        tap(activity, "ad");
        tap(activity, "skip");
        MainLooper.runFor(6000);
        // The click reports "onAdClicked 4", and the skip ends the splash with one onAdTimeOver;
        // running another 6 s adds no second one.
        assertEquals(Arrays.asList("onAdClicked 4", "onAdTimeOver"), events);
        // After showing, the extra info holds splash_show_type 3.
        assertEquals(3, splash.extraInfo.get("splash_show_type"));
        // The reporter keeps sent events as strings; ad 1301 is the splash stub's ad id.
        assertTrue(AdEventReporter.sent().containsAll(Arrays.asList("show splash_ad 0 ad=1301", "report splash_ad ad=1301")));
        Intent landingPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The click opened the landing page, passed to the started activity as its url extra.
        assertEquals("http://www.example.com/sky", landingPage.getStringExtra("url"));
    }

    @Test
    public void skipAfterTheVideoEndedReportsTimeOverOnce() throws Exception {
        Activity activity = activity();
        show(activity);
        // Six seconds let the splash run out, so the later skip must not report time over a second
        // time.
        MainLooper.runFor(6000);
        tap(activity, "skip");
        assertEquals(Arrays.asList("onAdTimeOver"), events);
    }

    @Test
    public void splashLoadFailsWithItsReason() throws Exception {
        MMAdError missing = load(new ToutiaoAdSplashAdapter(), viewSize(360, 640), "missing").error;
        MMAdError noSize = load(new ToutiaoAdSplashAdapter(), new MMAdConfig(), "splash").error;
        // The Server rule is created anew for each test, so this stub exists only here.
        server.put("/bytedance/blank.json", "{\"ads\":[{\"video\":\"http://ads.bytedance.example/media/sky.mp4\",\"render_type\":2}]}");
        MMAdError blank = load(new ToutiaoAdSplashAdapter(), viewSize(360, 640), "blank").error;
        // The missing stub gives the server's 404, the config with no size gives 3, and the blank
        // ad gives 2.
        assertEquals(Arrays.asList("404", "3", "2"), Arrays.asList(missing.dspErrorCode, noSize.dspErrorCode, blank.dspErrorCode));
    }
}
