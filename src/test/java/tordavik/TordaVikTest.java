/*
 * Tests the activation popup that the mimo ad code shows for a cached ad whose app is installed.
 * setUp clears TordaVikCache.prefs and starts the ad code before each test. One test goes from an
 * install broadcast, through the popup, to the app's deep link. The others check that a new popup
 * closes the one still showing, and that prepared popups are read back from SharedPrefs after a
 * restart.
 */
package tordavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ad.layout.ResourceUtils;
import app.ad.layout.SharedPrefs;
import testutil.Mimo;
import ui.activate.dialog.TordaVikPresenter;

@RunWith(RobolectricTestRunner.class)
public class TordaVikTest {
    private static final String PACKAGE = "com.example.game";

    @Before
    public void setUp() {
        // The cache's prefs field is static, so it is reset here and a test does not start with
        // what an earlier test left in it.
        TordaVikCache.prefs = null;
        Mimo.start();
    }

    private static BaseAdInfo popupAd(long id) {
        return GsonHolder.getGson().fromJson("{\"id\":" + id + ",\"packageName\":\"" + PACKAGE + "\",\"brand\":\"Ball\","
                + "\"deeplink\":\"game://open\",\"popupActivate\":true,\"parameters\":{\"popScene\":\"1\",\"popExposedIntervalTime\":\"1\"}}", BaseAdInfo.class);
    }

    /** Runs the main looper until the condition holds, while the popup loop works in the background. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Waits at most 500 rounds of 20 ms, about 10 s. The looper's clock moves 20 ms and the
        // real thread sleeps 20 ms, so work on background threads can post back to the main
        // thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void installedAppFromACachedAdGetsAPopupThatOpensIt() throws Exception {
        // A started activity with window focus, which the popup can use as its host.
        Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true);
        TordaVikManager.getInstance().cacheAdInfo(popupAd(9));
        PackageInfo game = new PackageInfo();
        game.packageName = PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        ComponentName main = new ComponentName(PACKAGE, PACKAGE + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("game");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        // The package-added broadcast for this package is what starts the popup for the cached ad
        // 9.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));

        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("您已安装\"Ball\",现在要打开吗？", ((TextView) popup.findViewById(
                ResourceUtils.getId("mimo_activate_title"))).getText().toString());
        // Tapping open dismisses the popup at once, but the started activity is waited for, since
        // it may be posted later.
        popup.findViewById(ResourceUtils.getId("mimo_activate_open")).performClick();
        assertFalse(popup.isShowing());
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // resolveActivity checks the started intent against the filter added above, not only its
        // data.
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().resolveActivity(
                RuntimeEnvironment.getApplication().getPackageManager()));
    }

    @Test
    public void aNewPopupClosesTheOneStillShowingAndKeepsItsOwnTime() {
        Robolectric.buildActivity(Activity.class).setup();
        TordaVikPresenter presenter = new TordaVikPresenter();
        // The ad's popExposedIntervalTime is "1". The second popup is still showing 3 s after it
        // opened and gone after 6 s, so it is timed from its own show and not from the first
        // popup's.
        TordaVikInfo info = TordaVikInfo.fromAdInfo(popupAd(3), System.currentTimeMillis());
        presenter.showPopup(info, null);
        Dialog first = presenter.dialog;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        presenter.showPopup(info, null);
        Dialog second = presenter.dialog;
        assertFalse(first.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(second.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(second.isShowing());
    }

    @Test
    public void queuedPopupsSurviveARestart() {
        // Saved in the order 5 then 4, with times 2000 and 1000.
        TordaVikCache.savePrepared(new ArrayList<>(List.of(TordaVikInfo.fromAdInfo(popupAd(5), 2000),
                TordaVikInfo.fromAdInfo(popupAd(4), 1000))), true);
        // A new SharedPrefs under the same name stands for a restart, so the count and order below
        // come from what was saved.
        TordaVikCache.prefs = new SharedPrefs("activate-popup-prefs");

        assertEquals(2, TordaVikCache.getPreparedCount());
        // peekFirst gives 4, the entry with the earlier time of 1000, although it was listed
        // second.
        assertEquals(4, TordaVikCache.peekFirst().getPopupId());
        TordaVikCache.removePrepared(TordaVikCache.peekFirst());
        assertEquals(5, TordaVikCache.peekFirst().getPopupId());
    }
}
