/*
 * Exercises the AdManager singleton under Robolectric: reading ad-control gates fetched from a
 * local HTTP server, the sign-in dialog and its toasts, mediation SDK initialisation, binding to
 * the game activity, and the error results of the interstitial, template and feed view models when
 * no ad loads. Gates come either from the server through handleJson or directly from the ALL_ON
 * string through GetJson. Work that runs later on the main thread is driven by MainLooper, so each
 * assertion follows a runFor or runUntil call.
 */
package my.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.lynx.boot.LynxActivity;
import com.lynx.boot.overwrite.LynxBaseApp;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ad.mediation.config.ConfigManager;
import my.Json.HttpURLConnectionUtil;
import my.ui.feedad.FeedAdViewModel;
import my.ui.fullscreenInterstitialad.FullScreenInterstitialViewModel;
import my.ui.template.TemplateAdViewModelYuans;
import standin.StandInServer;
import testutil.AppState;
import testutil.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Each adControl entry pairs a code with a value of the form "A+B". "1+100" passes every gate,
     * "off" ("0+100") has A at 0, and "never" ("1+0") has A at 1 but B at 0, so tests can reach
     * each branch.
     */
    private static final String ALL_ON = "{\"adControl\":[{\"code\":\"showLogin\",\"value\":\"1+100\"},"
            + "{\"code\":\"off\",\"value\":\"0+100\"},{\"code\":\"never\",\"value\":\"1+0\"},"
            + "{\"code\":\"showInterstitilaAd\",\"value\":\"1+100\"},{\"code\":\"showbanner\",\"value\":\"1+100\"},"
            + "{\"code\":\"showtemplateAd\",\"value\":\"1+100\"},{\"code\":\"showYuans\",\"value\":\"1+100\"},"
            + "{\"code\":\"showintersAndyuans\",\"value\":\"1+100\"},{\"code\":\"key\",\"value\":\"1+100\"}]}";
    private AdManager manager;

    @Before
    public void setUp() throws Exception {
        // The shared state is reset before the singleton is read, so this test does not see gates
        // or an activity left by another test.
        AppState.reset();
        manager = AdManager.getInstance();
    }

    @Test
    public void configFromTheServerAnswersTheGates() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // The server answers the channel path with ALL_ON, and handleJson("") is called while
            // the server is up; the gate assertions after the finally block depend on that call.
            server.put("/channel/xiaomi/app_mi_101.json", ALL_ON);
            manager.handleJson("");
            // doGet on a path the server has no body for yields an empty string rather than
            // throwing.
            assertEquals("", HttpURLConnectionUtil.doGet("http://config.example/missing.json"));
        } finally {
            server.stop();
        }
        // The value "1+100" splits at the plus sign, so the first part reads 1 and the second
        // reads 100.
        assertEquals("1+100", manager.getcodeValue("showLogin"));
        assertEquals(1, manager.getcodeValue0("showLogin"));
        assertEquals(100, manager.getcodeValue1("showLogin"));
        // A code that is absent from the config reads as 0.
        assertEquals(0, manager.getcodeValue0("missing"));
        // Over 500 draws, a second part of 100 must pass every time and a second part of 0 must
        // fail every time.
        for (int i = 0; i < 500; i++) {
            assertTrue(manager.getcodeValue1Random("showLogin"));
            assertFalse(manager.getcodeValue1Random("never"));
        }
        // handleJson returns false for "off", whose first part is 0.
        assertFalse(manager.handleJson("off"));
    }

    /**
     * Loads ALL_ON so that showLogin is allowed, then binds the activity. The dialog appears only
     * after the looper runs, so the helper waits for it before returning it.
     */
    private AlertDialog signIn(Activity activity) throws InterruptedException {
        manager.GetJson(ALL_ON);
        manager.setActivity(activity);
        manager.showLogin();
        MainLooper.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void signInToastsSuccess() throws Exception {
        AlertDialog dialog = signIn(Robolectric.buildActivity(Activity.class).setup().get());
        ((EditText) shadowOf(dialog).getView()).setText("player1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLooper.runFor(10);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInToastsFailureRunningAndCancel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = signIn(activity);
        // Pressing OK with the field left empty gives the failure toast instead.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLooper.runFor(10);
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());

        // A second showLogin while the first dialog is still open only toasts the running message
        // and opens no new dialog.
        dialog = signIn(activity);
        manager.showLogin();
        MainLooper.runFor(10);
        assertEquals("正在执行，请不要重复操作", ShadowToast.getTextOfLatestToast());
        // The cancel button gives its own toast.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainLooper.runFor(10);
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediationInitFetchesTheConfigAndReportsTheOutcome() throws Exception {
        List<String> outcomes = new ArrayList<>();
        // The listener records each callback as text, so the order and failure code of both init
        // calls can be compared at the end.
        IMediationConfigInitListener listener = new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onFailed(int code) {
                outcomes.add("failed " + code);
            }
        };
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder().setDebug(false).setStaging(false).build();
        StandInServer server = StandInServer.start();
        try {
            // The cached mediation config is cleared so that init has to fetch it from the server.
            ConfigManager.getInstance().setConfig(null);
            // A body that is not JSON makes the first init fail with code -302.
            server.put("/config/union/v1/getmedconfig", "no config");
            MiMoNewSdk.init(LynxBaseApp.sApplication, "YOUR_MIMO_APP_ID", "ttwq", config, listener);
            MainLooper.runUntil(() -> outcomes.size() == 1);
            // A valid body with md5 "m" and empty tags makes the second init succeed and stores
            // that config.
            server.put("/config/union/v1/getmedconfig", "{\"md5\":\"m\",\"tags\":{}}");
            MiMoNewSdk.init(LynxBaseApp.sApplication, "YOUR_MIMO_APP_ID", "ttwq", config, listener);
            MainLooper.runUntil(() -> outcomes.size() == 2);
        } finally {
            server.stop();
        }
        assertEquals(List.of("failed -302", "success"), outcomes);
        // The second request carries the app id as the ai query parameter.
        assertTrue(server.requests.get(1).contains("ai=YOUR_MIMO_APP_ID"));
        assertEquals("m", ConfigManager.getInstance().getConfig().md5);
    }

    @Test
    public void gameHostBindsAdManagerAndItsButtonsOnlyLogWithoutAds() {
        manager.GetJson(ALL_ON);
        // initAd runs before the LynxActivity is built; the assertSame shows that creating the
        // game activity binds it as mActivity.
        manager.initAd();
        LynxActivity game = Robolectric.buildActivity(LynxActivity.class).setup().get();
        assertSame(game, manager.mActivity);
        // Runs 2500 ms of queued and delayed work so the button row exists in the content view
        // before it is read.
        MainLooper.runFor(2500);

        ViewGroup content = game.findViewById(android.R.id.content);
        LinearLayout buttons = (LinearLayout) content.getChildAt(0);
        // Each button is clicked with no ad loaded; the test passes if none of these clicks, nor
        // the two show calls after them, throws.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).performClick();
        }
        manager.showInterstitilaAd("key");
        manager.showYuans("key");
        MainLooper.runFor(200);
    }

    @Test
    public void viewModelLoadsEndInTheErrorCallbackWhileNoAdapterIsRegistered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewModelProvider.AndroidViewModelFactory factory =
                new ViewModelProvider.AndroidViewModelFactory(LynxBaseApp.sApplication);
        // The models are made by the factory directly, outside any ViewModelStore.
        FullScreenInterstitialViewModel interstitial = factory.create(FullScreenInterstitialViewModel.class);
        interstitial.setActivity(activity);
        interstitial.loadAd(false);
        TemplateAdViewModelYuans template = factory.create(TemplateAdViewModelYuans.class);
        template.setActivity(activity);
        template.loadAd();
        FeedAdViewModel feed = factory.create(FeedAdViewModel.class);
        feed.setActivity(activity);
        feed.requestAd();
        MainLooper.runFor(10);

        // All three models report the same error code -300.
        assertEquals(-300, interstitial.getAdError().getValue().errorCode);
        assertEquals(-300, template.getAdError().getValue().errorCode);
        assertEquals(-300, feed.getAdError().getValue().errorCode);
    }

    @Test
    public void eachInterstitialLoadDrawsImageOrVideoAnew() {
        FullScreenInterstitialViewModel interstitial = new ViewModelProvider.AndroidViewModelFactory(
                LynxBaseApp.sApplication).create(FullScreenInterstitialViewModel.class);
        interstitial.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // With "1+0" each load runs at least once. The loop repeats loads until the error message
        // names a tag id that does not end in _IMG_AD_TAG_ID.
        manager.GetJson("{\"adControl\":[{\"code\":\"InterstitiaAdisImage\",\"value\":\"1+0\"}]}");
        do {
            interstitial.loadAd(false);
            MainLooper.runFor(10);
        } while (interstitial.getAdError().getValue().errorMessage.endsWith("_IMG_AD_TAG_ID"));

        // After switching to "1+100", the next load's error names the vertical half-video image
        // tag id, so the choice is made on every load and not just the first.
        manager.GetJson("{\"adControl\":[{\"code\":\"InterstitiaAdisImage\",\"value\":\"1+100\"}]}");
        interstitial.loadAd(false);
        MainLooper.runFor(10);
        assertTrue(interstitial.getAdError().getValue().errorMessage.endsWith("YOUR_VER_HALF_VIDEO_IMG_AD_TAG_ID"));
    }

    @Test
    public void overlayTemplateLoadsNoMoreOnceItsFinishedActivityIsCleared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An explicit store is used so that clear() can end the model's life while the test still
        // holds it.
        ViewModelStore store = new ViewModelStore();
        TemplateAdViewModelYuans template = new ViewModelProvider(store,
                new ViewModelProvider.AndroidViewModelFactory(LynxBaseApp.sApplication)).get(TemplateAdViewModelYuans.class);
        template.setActivity(activity);
        template.loadAd();
        MainLooper.runFor(10);
        MMAdError error = template.getAdError().getValue();

        // After the activity finishes and the store is cleared, 300 ms of looper time must leave
        // the error LiveData holding the very same object, so no further load has reported.
        activity.finish();
        store.clear();
        MainLooper.runFor(300);
        assertSame(error, template.getAdError().getValue());
    }
}
