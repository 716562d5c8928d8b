/*
 * Drives each format's adapter end to end, reward video, full-screen interstitial, banner, H5
 * template, feed and splash, with Mimo.start before each test and the Server rule answering and
 * recording ad requests. Tests load an ad through Ads.load, attach a recorder that appends
 * callback names to events, find views by resource name, advance the main looper by simulated
 * time, and then check the callback order, requests and views. The weight helper reads by
 * reflection the load listener that each ad's impl keeps in a field, to check that the DSP weights
 * reached it.
 */
package com.xiaomi.ad.mediation.mimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Ads.activity;
import static testutil.Ads.bannerConfig;
import static testutil.Ads.load;
import static testutil.Ads.recorder;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.reward.RewardVideoAdActivity;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.xiaomi.analytics.Analytics;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ad.layout.ResourceUtils;
import app.resource.cache.ResourceDownloaderFactory;
import app.template.ui.JsHandler;
import app.template.ui.TemplateWebView;
import mediation.host.sdk.core.MediationAdapter;
import testutil.MainLooper;
import testutil.Mimo;
import testutil.Server;

@RunWith(RobolectricTestRunner.class)
public class MiMoAdaptersTest {
    @Rule
    public final Server server = new Server();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Mimo.start();
    }

    private static <T extends View> T view(View root, String name) {
        // Ids are resolved by resource name through ResourceUtils.getId, so the test needs no
        // generated id constants.
        return root.findViewById(ResourceUtils.getId(name));
    }

    /** The DSP weights that the format handed to the load listener in the impl's field. */
    private static JSONArray weight(Object impl, String field) throws ReflectiveOperationException {
        // getDeclaredField looks only at the impl's own class, and setAccessible lets a non-public
        // field be read; the field name differs per format, so the caller passes it.
        Field listener = impl.getClass().getDeclaredField(field);
        listener.setAccessible(true);
        return ((MediationLoadListener) listener.get(impl)).getDspWeight();
    }

    private void waitForMonitor(String event) throws InterruptedException {
        // The recorded requests are matched as one joined string, so polling for "monitor?e=" plus
        // the event waits until that report is sent.
        MainLooper.runUntil(() -> server.requests.toString().contains("monitor?e=" + event));
    }

    @Test
    public void rewardVideoPlaysOnTheRewardPageRewardsAndCloses() throws Exception {
        MMRewardVideoAd ad = load(new MiMoAdRewardVideoAdapter(), new MMAdConfig(), "mimo_reward_1").ads.get(0);
        assertNotNull(weight(((MiMoAdRewardVideoAdapter.Ad) ad).impl, "loadListener"));
        ad.setInteractionListener(recorder(MMRewardVideoAd.RewardVideoAdInteractionListener.class, events));
        ad.showAd(activity());
        // showAd only starts the reward activity by intent; the test takes the next started intent
        // and builds the activity from it, since Robolectric does not launch started activities
        // itself.
        Activity page = Robolectric.buildActivity(RewardVideoAdActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        // The download button click produces onAdClicked.
        view(root, "mimo_reward_download_btn").performClick();
        MainLooper.runFor(1000);
        // After one second the countdown shows 4; 4.5 seconds more reach the end frame, by which
        // point the video has completed and the reward has been granted.
        assertEquals("4", ((TextView) view(root, "mimo_reward_count_down")).getText().toString());
        MainLooper.runFor(4500);
        assertNotNull(view(root, "mimo_reward_end_frame"));
        view(root, "mimo_reward_close").performClick();
        assertEquals(Arrays.asList("onAdShown", "onAdClicked", "onAdVideoComplete", "onAdReward", "onAdClosed"), events);
        assertTrue(page.isFinishing());
    }

    @Test
    public void interstitialShowsTheTemplateViewPlaysClicksAndCloses() throws Exception {
        Activity activity = activity();
        MMFullScreenInterstitialAd ad = load(new MiMoAdFullScreenInterstitialAdapter(), new MMAdConfig(),
                "mimo_interstitial_1").ads.get(0);
        assertNotNull(weight(((MiMoAdFullScreenInterstitialAdapter.Ad) ad).impl, "adLoadListener"));
        ad.setInteractionListener(recorder(MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener.class, events));
        ad.showAd(activity);
        View root = activity.getWindow().getDecorView();
        // The close button is gone until playback time passes; after 5.5 seconds it is visible and
        // onAdVideoComplete has fired.
        View close = view(root, "mimo_interstitial_close");
        assertEquals(View.GONE, close.getVisibility());
        view(root, "mimo_interstitial_download").performClick();
        MainLooper.runFor(5500);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(Arrays.asList("onAdShown", "onAdClicked", "onAdVideoComplete", "onAdClosed"), events);
        // After close, the interstitial's views are no longer in the activity's decor view.
        assertEquals(null, view(root, "mimo_interstitial_close"));
    }

    @Test
    public void interstitialVideoStartsMutedAndItsVolumeButtonTurnsTheSoundOnAndOff() throws Exception {
        Activity activity = activity();
        MMFullScreenInterstitialAd ad = load(new MiMoAdFullScreenInterstitialAdapter(), new MMAdConfig(),
                "mimo_interstitial_1").ads.get(0);
        ad.setInteractionListener(recorder(MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener.class, events));
        ad.showAd(activity);
        View root = activity.getWindow().getDecorView();
        TextureVideoView video = view(root, "mimo_interstitial_view_video");
        // The video starts with volume 0, and each press of the volume button toggles it between 0
        // and 1.
        assertEquals(0f, Mimo.volume(video), 0f);
        view(root, "mimo_interstitial_volume").performClick();
        assertEquals(1f, Mimo.volume(video), 0f);
        view(root, "mimo_interstitial_volume").performClick();
        assertEquals(0f, Mimo.volume(video), 0f);
    }

    @Test
    public void bannerShowsRefreshesOnItsTimerClicksAndCloses() throws Exception {
        MMAdConfig config = bannerConfig();
        Mimo.show(config.getBannerActivity());
        ViewGroup container = config.getBannerContainer();
        MMBannerAd ad = load(new MiMoAdBannerNewAdapter(), config, "mimo_banner_1").ads.get(0);
        assertNotNull(weight(((MiMoAdBannerNewAdapter.Ad) ad).impl, "loadListener"));
        ad.show(recorder(MMBannerAd.AdBannerActionListener.class, events));
        // The banner view is added to the container later, so the test waits for the first child.
        MainLooper.runUntil(() -> container.getChildCount() > 0);
        view(container, "mimo_banner_download_tv").performClick();
        // The click is confirmed by its monitor request before the refresh timer runs.
        waitForMonitor("click");
        // 31 seconds pass the refresh timer; the third callback is the second onAdShow, and the
        // server then holds two load POSTs.
        MainLooper.runFor(31000);
        MainLooper.runUntil(() -> events.size() == 3);
        assertEquals(2, server.requests.stream().filter(r -> r.startsWith("POST /v1/ad/mimo_banner_1")).count());
        view(container, "mimo_banner_view_close").performClick();
        assertEquals(Arrays.asList("onAdShow", "onAdClicked", "onAdShow", "onAdDismissed"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerScrolledAwayAtItsTimerRefreshesAtTheNextAndKeepsNoDownloadCallback() throws Exception {
        MMAdConfig config = bannerConfig();
        Mimo.show(config.getBannerActivity());
        ViewGroup container = config.getBannerContainer();
        load(new MiMoAdBannerNewAdapter(), config, "mimo_banner_1").ads.get(0)
                .show(recorder(MMBannerAd.AdBannerActionListener.class, events));
        MainLooper.runUntil(() -> container.getChildCount() > 0);
        // The downloader's callback count before the refresh is kept to check that the refresh
        // leaves no extra callback behind.
        int callbacks = ResourceDownloaderFactory.getInstance().callbacks.size();
        // The image URL gets a unique query, so the refreshed answer names an image that differs
        // from the one already fetched.
        server.put("/v1/ad/mimo_banner_1", Server.data("v1/ad/mimo_banner_1.json")
                .replace("ad_image.png", "ad_image.png?" + System.nanoTime()));
        // With the container moved far off screen at the first timer, that refresh is skipped;
        // back on screen, the next timer loads again, giving two POSTs and two callbacks in all.
        container.setTranslationY(5000);
        MainLooper.runFor(31000);
        container.setTranslationY(0);
        MainLooper.runFor(30000);
        MainLooper.runUntil(() -> events.size() == 2);
        assertEquals(2, server.requests.stream().filter(r -> r.startsWith("POST /v1/ad/mimo_banner_1")).count());
        assertEquals(callbacks, ResourceDownloaderFactory.getInstance().callbacks.size());
    }

    @Test
    public void template2BannerShowsThePlaceholderThenItsImage() throws Exception {
        // Replacing bannerA with TEMPLATE_2 in the answer switches the banner to the second
        // template.
        server.put("/v1/ad/mimo_banner_1", Server.data("v1/ad/mimo_banner_1.json").replace("bannerA", "TEMPLATE_2"));
        MMAdConfig config = bannerConfig();
        ViewGroup container = config.getBannerContainer();
        List<Integer> shownFirst = new ArrayList<>();
        // The listener records which drawable resource the flipper's first image holds at the
        // moment the banner view is added, showing it starts with the default icon.
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                ImageView image = (ImageView) ((ViewFlipper) view(container, "mimo_banner_view_flipper")).getChildAt(0);
                shownFirst.add(shadowOf(image.getDrawable()).getCreatedFromResId());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        load(new MiMoAdBannerNewAdapter(), config, "mimo_banner_1").ads.get(0)
                .show(recorder(MMBannerAd.AdBannerActionListener.class, events));
        MainLooper.runUntil(() -> container.getChildCount() > 0);
        assertEquals(Collections.singletonList(ResourceUtils.getDrawableId("mimo_icon_default")), shownFirst);
        ImageView image = (ImageView) ((ViewFlipper) view(container, "mimo_banner_view_flipper")).getChildAt(0);
        // A created-from resource id of -1 means the drawable no longer comes from a resource; the
        // downloaded image replaces it as a BitmapDrawable.
        MainLooper.runUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void templateShowsItsH5PageInAWebViewWhoseBridgeClicksAndDismisses() throws Exception {
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        MMAdConfig config = new MMAdConfig();
        config.setTemplateContainer(container);
        MMTemplateAd ad = load(new MiMoAdTemplateAdapter(), config, "mimo_template_1").ads.get(0);
        assertNotNull(weight(((MiMoAdTemplateAdapter.Ad) ad).impl, "loadListener"));
        assertEquals("5001", ad.getAdId());
        ad.showAd(recorder(MMTemplateAd.TemplateAdInteractionListener.class, events));
        // The template is shown as a TemplateWebView whose HTML is loaded with
        // loadDataWithBaseURL, and that HTML calls JSHandler.onClick('button').
        WebView web = ((TemplateWebView) container.getChildAt(0)).webView;
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("JSHandler.onClick('button')"));
        // Calling the registered JSHandler bridge directly does what the page's script would:
        // onClick reports the click, and onDismiss removes the view after a looper pass.
        JsHandler bridge = (JsHandler) shadowOf(web).getJavascriptInterface("JSHandler");
        bridge.onClick("button");
        bridge.onDismiss();
        MainLooper.runFor(0);
        assertEquals(Arrays.asList("onAdShow", "onAdClicked", "onAdDismissed"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void feedAdGivesItsDataAndReportsItsViewsExposureAndClick() throws Exception {
        MMFeedAd ad = load(new MiMoAdFeedAdapter(), new MMAdConfig(), "mimo_native_1").ads.get(0);
        assertNotNull(weight(((MiMoAdFeedAdapter.Ad) ad).impl, "loadListener"));
        assertEquals("Ball Run", ad.getTitle());
        assertEquals("http://media.mimo.example/media/ad_icon.png", ad.getIcon().url);
        Activity activity = Mimo.shownActivity();
        FrameLayout parent = new FrameLayout(activity);
        TextView card = new TextView(activity);
        card.setText(ad.getTitle() + "\n" + ad.getDescription());
        parent.addView(card);
        activity.setContentView(parent);
        ad.registerView(activity, parent, card, Collections.singletonList(card), null, null,
                recorder(MMFeedAd.FeedAdInteractionListener.class, events), null);
        // Half a second of looper time lets the registered card report its exposure before the
        // click.
        MainLooper.runFor(500);
        card.performClick();
        assertEquals(Arrays.asList("onAdShown", "onAdClicked"), events);
        // Exposure and click are confirmed separately: the view monitor for id 1001 on the server,
        // and an Analytics CLICK event whose passBack is pb-1001.
        waitForMonitor("view&id=1001");
        MainLooper.runUntil(() -> Analytics.sent().stream().anyMatch(a -> a.event.equals("CLICK")
                && "pb-1001".equals(a.params.get("passBack"))));
    }

    @Test
    public void loadsOfAnEmptyAnswerEndInTheirErrors() throws Exception {
        server.put("/v1/ad/empty", "{\"code\":0,\"message\":\"ok\",\"adInfos\":[]}");
        // Each of the five adapters given an answer with an empty adInfos list reports
        // dspErrorCode 2001; the message names the adapter and error when one fails.
        for (MediationAdapter<?> adapter : Arrays.<MediationAdapter<?>>asList(new MiMoAdRewardVideoAdapter(),
                new MiMoAdFullScreenInterstitialAdapter(), new MiMoAdBannerNewAdapter(), new MiMoAdTemplateAdapter(),
                new MiMoAdFeedAdapter())) {
            MMAdError error = load(adapter, new MMAdConfig(), "empty").error;
            assertEquals(adapter + " " + error, "2001", error.dspErrorCode);
        }
        // The splash adapter is expected to fail with errorCode -300 for its placement.
        assertEquals(-300, load(new MiMoAdSplashAdapter(), new MMAdConfig(), "mimo_splash_1").error.errorCode);
    }
}
