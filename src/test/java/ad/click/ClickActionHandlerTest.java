/*
 * Robolectric tests of the ad click handler. A deep link that an installed activity resolves is
 * opened; otherwise the landing page opens in the web view activity. An app-download ad with no
 * page fetches its APK from the test server only once, even when clicked twice. Each test runs the
 * shared test start and builds a handler over the application, with a tracker for placement up_1.
 * The handler starts activities and downloads off the test thread, so results are polled for
 * rather than read at once.
 */
package ad.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import app.ad.track.BaseAdTracker;
import app.feedback.AdFeedbackReporter;
import testutil.Mimo;
import testutil.Server;

@RunWith(RobolectricTestRunner.class)
public class ClickActionHandlerTest {
    @Rule
    public final Server server = new Server();
    private ShadowApplication app;
    private ClickActionHandler<BaseAdInfo> handler;

    @Before
    public void setUp() throws Exception {
        Mimo.start();
        app = shadowOf(RuntimeEnvironment.getApplication());
        handler = new ClickActionHandler<>(RuntimeEnvironment.getApplication(),
                new BaseAdTracker<>(RuntimeEnvironment.getApplication(), "up_1"));
    }

    /**
     * Builds an ad from JSON so that each test sets only the fields it exercises.
     */
    private static BaseAdInfo ad(String json) {
        return GsonHolder.getGson().fromJson(json, BaseAdInfo.class);
    }

    /**
     * Polls the shadow application up to 250 times at 20 ms, about five seconds, for the next
     * started activity. Null means none was started in that time.
     */
    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            Intent intent = app.getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void deepLinkOpensWhenItResolvesElseTheLandingPage() throws Exception {
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("game");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, filter);
        handler.onAdClick(ad("{\"id\":1,\"deeplink\":\"game://level/3\",\"landingPageUrl\":\"http://landing.mimo.example/a.html\"}"),
                ClickAreaType.TYPE_PICTURE);
        Intent opened = nextStarted();
        assertEquals(opened.toString(), Uri.parse("game://level/3"), opened.getData());

        // Waits over a second so this click does not come right behind the first; the next test
        // checks that back-to-back clicks are debounced.
        Thread.sleep(1100);
        // No activity handles the nobody scheme, so the handler has to fall back to the landing
        // page URL.
        BaseAdInfo page = ad("{\"id\":2,\"deeplink\":\"nobody://x\",\"landingPageUrl\":\"http://landing.mimo.example/a.html\"}");
        handler.onAdClick(page, ClickAreaType.TYPE_PICTURE);
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web intent's id extra is the key under which the handler registered the ad, and
        // looking it up must give back an equal ad.
        assertEquals(page, AdFeedbackReporter.get(web.getLongExtra("id", -1)));
    }

    @Test
    public void appAdWithoutPageDownloadsItsApkAndClicksAreDebounced() throws Exception {
        server.put("/apk/game.apk", "APK");
        // The package is not installed and there is no landing page, so a click downloads
        // actionUrl, whose path the server answers with the body APK.
        BaseAdInfo app = ad("{\"id\":3,\"appDownloadAd\":true,\"packageName\":\"com.example.notinstalled\","
                + "\"actionUrl\":\"http://apk.mimo.example/apk/game.apk\"}");
        // The ad-mark area does not accept a click for this ad.
        assertFalse(handler.canClick(app, ClickAreaType.TYPE_ADMARK));
        // Two immediate clicks; the count at the end shows that only one download request was
        // made.
        handler.onAdClick(app, ClickAreaType.TYPE_BUTTON);
        handler.onAdClick(app, ClickAreaType.TYPE_BUTTON);

        // Polls for up to about five seconds until the handler has a download task that reports
        // finished.
        for (int i = 0; i < 250 && (handler.downloadTask == null || !handler.downloadTask.finished); i++) {
            Thread.sleep(20);
        }
        assertTrue(handler.downloadTask.finished);
        assertEquals("APK", new String(java.nio.file.Files.readAllBytes(new File(handler.downloadTask.path).toPath())));
        // Exactly one request for the APK path reached the server, despite the two clicks.
        assertEquals(1, server.requests.stream().filter(r -> r.contains("/apk/game.apk")).count());
    }
}
