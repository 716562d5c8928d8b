/*
 * Opens the landing-page activity for an ad stored in the feedback reporter under its id, and
 * checks the web view it shows. The activity gets the ad id as an Intent extra, looks up the ad,
 * loads its landing URL and exposes a JavaScript bridge object. The web view client lets http
 * pages load in place but hands other schemes to an activity. Calling downloadStart on the bridge
 * caches the ad under its package name with a start time.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.feedback.AdFeedbackReporter;
import testutil.Mimo;
import tordavik.TordaVikManager;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewTest {
    @Before
    public void setUp() {
        Mimo.start();
    }

    @Test
    public void landingPageLoadsHttpHandsOtherSchemesOnAndItsBridgeCachesTheAd() {
        // The package name is the key the bridge caches the ad under later.
        BaseAdInfo ad = GsonHolder.getGson().fromJson("{\"id\":42,\"packageName\":\"com.example.game\","
                + "\"landingPageUrl\":\"https://landing.mimo.example/game.html\"}", BaseAdInfo.class);
        // The ad is stored before the activity starts because the page looks it up by the id
        // extra, which is passed as a long.
        AdFeedbackReporter.put(42, ad);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("id", 42L)).setup().get();
        // The web view is the first child of the activity's content frame.
        AdWebView webView = (AdWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page loaded the ad's landing URL as soon as it was set up.
        assertEquals("https://landing.mimo.example/game.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("miui") instanceof AdDownloadCallee);

        // false lets the web view load the http page itself. true means the client took the URL,
        // here by starting an activity whose data is that URL.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://landing.mimo.example/b"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertEquals("market://details?id=x", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        ((AdDownloadCallee) shadowOf(webView).getJavascriptInterface("miui")).downloadStart("{}");
        // Removing the entry returns the ad the bridge stored for its package. It must be the same
        // ad, with a download start time set.
        BaseAdInfo cached = TordaVikManager.getInstance().removeAdInfo("com.example.game");
        assertEquals(42, cached.getId());
        assertTrue(cached.getDownloadStartTime() > 0);
    }
}
