/*
 * Drives the game screen's ad flows end to end under Robolectric, from the consent dialog through
 * LynxActivity and its preloads to the interstitial, reward, banner, template, feed and splash
 * ads. It also checks how interstitial mediation moves across DSP entries. A JUnit rule server
 * serves CONTROL at the channel path and the mediation config at MEDIATION, and its request log is
 * counted per path to prove that ads reload. startGame returns only once every AdManager view
 * model it checks, read by reflection, holds a loaded ad.
 */
package my.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.lynx.boot.LynxActivity;
import com.lynx.boot.overwrite.LynxBaseApp;
import com.szkj.ttwq.mi.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ad.mediation.config.ConfigManager;
import ads.banner.template.BannerAdView;
import app.ad.layout.ResourceUtils;
import my.ui.fullscreenInterstitialad.FullScreenInterstitialViewModel;
import my.ui.splashad.MySplashActivity;
import testutil.AppState;
import testutil.MainLooper;
import testutil.Mimo;
import testutil.Server;

/** The game screen's ad jobs, from consent on, through the app's own chain. */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {
    /**
     * Every gate the game checks, each set to "1+100" so that every show call passes.
     */
    private static final String CONTROL = "{\"adControl\":[" + String.join(",", gate("showInterstitilaAd"),
            gate("showbanner"), gate("showtemplateAd"), gate("showYuans"), gate("showintersAndyuans"),
            gate("AlphaYuans"), gate("key"), gate("InterstitiaAdisImage")) + "]}";
    private static final String MEDIATION = "/config/union/v1/getmedconfig";
    @Rule
    public final Server server = new Server();
    private AdManager manager;

    private static String gate(String key) {
        return "{\"code\":\"" + key + "\",\"value\":\"1+100\"}";
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // The cached mediation config is cleared so that each test fetches it again from the
        // server.
        ConfigManager.getInstance().setConfig(null);
        server.put("/channel/xiaomi/app_mi_101.json", CONTROL);
        // Granted before any activity starts, so code that checks network state sees the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        manager = AdManager.getInstance();
    }

    private long requests(String path) {
        // Counts over a copy of the request log, so requests that arrive while counting do not
        // disturb the stream.
        return new ArrayList<>(server.requests).stream().filter(r -> r.contains(path)).count();
    }

    /** Consent, then the game screen, with the preloads done. */
    private Activity startGame() throws Exception {
        // The launch activity shows the consent dialog; clicking confirm starts the game through
        // an intent.
        Robolectric.buildActivity(MainRootManager.class).setup();
        MainLooper.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.confirmBtn).performClick();
        // The game activity is built from the intent that the consent click started.
        Activity game = Mimo.show(Robolectric.buildActivity(LynxActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get());
        // Runs delayed start-up work first, then waits until all five view models hold an ad.
        MainLooper.runFor(2500);
        MainLooper.runUntil(() -> ready("bannerViewModel") && ready("mViewModel") && ready("fullScreenInterstitialViewModel")
                && ready("templateAdViewModel") && ready("templateAdYuansViewModel"));
        return game;
    }

    /** AdManager's view model of this name. */
    private Object viewModel(String name) throws ReflectiveOperationException {
        // Reads a private AdManager field by name. A wrong name makes getDeclaredField throw,
        // which ready turns into an AssertionError.
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(manager);
    }

    /** Whether AdManager's view model of this name holds a loaded ad. */
    private boolean ready(String name) {
        try {
            Object model = viewModel(name);
            // getAd is called by reflection so that any of the view model classes can be checked,
            // as long as it returns a MutableLiveData.
            return ((MutableLiveData<?>) model.getClass().getMethod("getAd").invoke(model)).getValue() != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search for the first shown view of the given type. A match that is not shown is
     * passed over, but its children are still searched.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void interstitialShowsOverTheGameAndReloadsOnClose() throws Exception {
        Activity game = startGame();
        manager.showInterstitilaAd("key");
        // 6000 ms lets the interstitial render until its close button is shown over the game.
        MainLooper.runFor(6000);
        View close = game.getWindow().getDecorView().findViewById(ResourceUtils.getId("mimo_interstitial_close"));
        assertTrue(close.isShown());

        close.performClick();
        // Closing triggers a reload: the interstitial path count reaches 2, the preload plus the
        // new load.
        MainLooper.runUntil(() -> requests("/v1/ad/mimo_interstitial_1") == 2);
    }

    @Test
    public void rewardPlaysTheVideoAndTellsTheGame() throws Exception {
        startGame();
        List<Boolean> results = new ArrayList<>();
        // The callback's results are collected to check both what the game is told and how often.
        manager.openReward("key", results::add);
        MainLooper.runFor(200);
        // The reward page starts through an intent, so the test builds that page from the intent's
        // class name.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        MainLooper.runFor(6000);
        page.findViewById(ResourceUtils.getId("mimo_reward_close")).performClick();

        // The game callback received true exactly once.
        assertEquals(List.of(true), results);
        MainLooper.runUntil(() -> requests("/v1/ad/mimo_reward_1") == 2);
    }

    @Test
    public void bannerAndTemplatesShowInTheGameWindow() throws Exception {
        Activity game = startGame();
        manager.showbanner();
        // The banner view is found in the game window first, then the template's WebView.
        MainLooper.runUntil(() -> find(game.getWindow().getDecorView(), BannerAdView.class) != null);

        manager.showtemplateAd();
        MainLooper.runUntil(() -> find(game.getWindow().getDecorView(), WebView.class) != null);
        // showintersAndyuans also brings up the interstitial with its close button shown.
        manager.showintersAndyuans("key");
        MainLooper.runFor(6000);
        assertTrue(game.getWindow().getDecorView().findViewById(ResourceUtils.getId("mimo_interstitial_close")).isShown());
    }

    @Test
    public void feedLoadsWhenAskedAndSplashBindsTheActivity() throws Exception {
        Activity game = startGame();
        manager.initFeedAdViewModel();
        manager.initSplash();
        MainLooper.runFor(2100);
        MainLooper.runUntil(() -> ready("feedAdViewModel"));
        // initSplash binds the game activity as the splash's mActivity.
        assertSame(game, ((MySplashActivity) viewModel("mySplashActivity")).mActivity);
    }

    /** Loads an interstitial with the view model as the app does and waits for its outcome. */
    private FullScreenInterstitialViewModel loadInterstitial() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenInterstitialViewModel viewModel = new ViewModelProvider.AndroidViewModelFactory(
                LynxBaseApp.sApplication).create(FullScreenInterstitialViewModel.class);
        viewModel.setActivity(host);
        viewModel.loadAd(false);
        // Waits for either outcome, so the helper returns on a failed load as well as on a loaded
        // one.
        MainLooper.runUntil(() -> viewModel.getAd().getValue() != null || viewModel.getAdError().getValue() != null);
        return viewModel;
    }

    /**
     * Writes the same entries list under every interstitial tag id, so whichever tag the view
     * model picks sees the same DSP list. It then binds an activity, initialises the SDK again and
     * waits until a config with md5 "t" is stored.
     */
    private void configInterstitials(String entries) throws Exception {
        StringBuilder tags = new StringBuilder();
        for (String tag : new String[]{"HOR", "VER", "HOR_INTERSTITIAL", "VER_INTERSTITIAL", "HOR_HALF_VIDEO",
                "HOR_HALF_VIDEO_IMG", "VER_HALF_VIDEO", "VER_HALF_VIDEO_IMG"}) {
            // For "HOR" this appends "YOUR_HOR_AD_TAG_ID":[entries], with a comma before every key
            // except the first.
            tags.append(tags.length() == 0 ? "" : ",").append("\"YOUR_").append(tag).append("_AD_TAG_ID\":[").append(entries).append(']');
        }
        server.put(MEDIATION, "{\"md5\":\"t\",\"tags\":{" + tags + "}}");
        AdManager.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        com.xiaomi.ad.mediation.mimonew.MiMoNewSdk.init(LynxBaseApp.sApplication, "YOUR_MIMO_APP_ID", "ttwq",
                new com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig.Builder().build(), null);
        MainLooper.runUntil(() -> ConfigManager.getInstance().getConfig() != null
                && "t".equals(ConfigManager.getInstance().getConfig().md5));
    }

    @Test
    public void eachDspServesInTurnAFailingOneHandsOverAndAllFailingIsAnError() throws Exception {
        // Each row gives the DSP name, the placement id and the request path whose count proves
        // that the DSP was asked.
        String[][] dsps = {{"mimo", "mimo_interstitial_1", "/v1/ad/mimo_interstitial_1"},
                {"jingdong", "jd-interstitial", "/jd/jd-interstitial"},
                {"tencent", "interstitial", "/tencent/interstitial.json"},
                {"bytedance", "interstitial", "/bytedance/interstitial.json"}};
        for (String[] dsp : dsps) {
            configInterstitials("{\"dsp\":\"" + dsp[0] + "\",\"placementId\":\"" + dsp[1] + "\"}");
            // With only this DSP configured, the load yields an ad, and the DSP's path gets
            // exactly one new request.
            long before = requests(dsp[2]);
            assertNotNull(dsp[0], loadInterstitial().getAd().getValue());
            assertEquals(dsp[0], before + 1, requests(dsp[2]));
        }

        // The first entry's placement is missing and the second is valid, so an ad still loads
        // through the second.
        configInterstitials("{\"dsp\":\"tencent\",\"placementId\":\"missing\"},"
                + "{\"dsp\":\"mimo\",\"placementId\":\"mimo_interstitial_1\"}");
        assertNotNull(loadInterstitial().getAd().getValue());
        // With every entry missing, the load ends with no ad and with an error set.
        configInterstitials("{\"dsp\":\"tencent\",\"placementId\":\"missing\"},"
                + "{\"dsp\":\"mimo\",\"placementId\":\"missing\"}");
        FullScreenInterstitialViewModel failed = loadInterstitial();
        assertNull(failed.getAd().getValue());
        assertNotNull(failed.getAdError().getValue());
    }
}
