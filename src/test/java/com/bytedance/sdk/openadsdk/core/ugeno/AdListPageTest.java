/*
 * Tests the landing page shown after an ad click. Covered are parsing a click URL into its fields,
 * parsing an ad list while dropping entries that aren't objects, and rendering a remote template
 * into a scrolling list that loads more ads at the bottom. A touch listener that tells swipes from
 * taps is checked too. page() builds an inflater for a template id with recorders for both the
 * reporter and the callback, so their calls land in order in the shared events list. The local
 * server serves templates and ad lists, and tests swap in a new list body with put before each
 * scroll.
 */
package com.bytedance.sdk.openadsdk.core.ugeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Ads.activity;
import static testutil.Ads.recorder;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.core.event.LuPageReporter;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.ugeno.adlist.AdListResponse;
import com.bytedance.sdk.openadsdk.core.ugeno.adlist.TemplateModel;
import com.bytedance.sdk.openadsdk.core.ugeno.click.ClickInfo;
import com.bytedance.sdk.openadsdk.core.ugeno.click.LuPageCallback;
import com.bytedance.sdk.openadsdk.core.ugeno.click.LuPageInflater;
import com.bytedance.sdk.openadsdk.core.ugeno.touch.SwipeTouchListener;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testutil.MainLooper;
import testutil.Server;

/** The ad-list page of a click (stubs/data/lu: the list and its template), its parsers and the swipe listener. */
@RunWith(RobolectricTestRunner.class)
public class AdListPageTest {
    /**
     * The extra parameter is URL-encoded JSON, which parse decodes back to {"lu_ea":2}.
     */
    private static final String CLICK_URL = "http://www.example.com/lu?adid=7&clickid=c7&creativetype=2&keyword=shoes"
            + "&extra=%7B%22lu_ea%22%3A2%7D";
    /** The page's click URL has no extra: it counts as {}. */
    private static final String PAGE_URL = "http://www.example.com/lu?adid=7&clickid=c7";
    @Rule
    public final Server server = new Server();
    private final List<String> events = new ArrayList<>();

    /** A page of 150 px in an activity, for the template of that id. */
    private LuPageInflater page(FrameLayout container, String templateId) throws Exception {
        // The ad carries the page URL as lu_page, which is the URL tracked after a click in the
        // rendering test.
        AdModel ad = new AdModel(new JSONObject().put("ad_id", 7).put("tag", "landingpage").put("lu_page", PAGE_URL));
        // The template is fetched from the test server by its id, so an id with no stub fails the
        // load.
        LuPageInflater page = new LuPageInflater(container.getContext(), container, new TemplateModel(templateId, "1",
                "http://lu.bytedance.example/lu/" + templateId + ".json"), recorder(LuPageReporter.class, events), ad);
        page.setListener(recorder(LuPageCallback.class, events));
        return page;
    }

    private static FrameLayout container() {
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        // The container is fixed at 150 px high, the page size the page() comment gives.
        activity.setContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150));
        return container;
    }

    private void scrollToBottom(LuPageInflater page) {
        // scrollTo past the end stops at the bottom, and running the looper lets the page react to
        // the scroll.
        page.renderedView.getView().scrollTo(0, 100000);
        MainLooper.runFor(0);
    }

    @Test
    public void clickUrlParsesIntoItsFields() {
        ClickInfo click = ClickInfo.parse(CLICK_URL);
        assertEquals(Arrays.asList("7", "c7", "2", "shoes", "{\"lu_ea\":2}", CLICK_URL),
                Arrays.asList(click.adId, click.clickId, click.creativeType, click.getKeyword(), click.getExtra(), click.getSourceUrl()));
        // An empty URL gives null rather than an empty ClickInfo.
        assertNull(ClickInfo.parse(""));
    }

    @Test
    public void adListKeepsItsObjects() throws Exception {
        // The string "x" in adInfos is dropped, leaving two ads, and 42 is kept as the request
        // time, a long.
        AdListResponse list = AdListResponse.parse(new JSONObject(
                "{\"adInfos\":[{\"ad_id\":\"1\"},\"x\",{\"ad_id\":\"2\"}],\"search_id\":\"s9\",\"hasMore\":true}"), 42);
        assertEquals(Arrays.asList(2, "s9", true, 42L),
                Arrays.asList(list.getAds().size(), list.getSearchId(), list.isHasMore(), list.getRequestTime()));
    }

    @Test
    public void pageRendersPagesOnAndHandlesClicks() throws Exception {
        FrameLayout container = container();
        LuPageInflater page = page(container, "template");
        page.loadRemote();
        // Rendering is asynchronous, so the looper runs until onRendered and then once more for
        // the tasks it posted.
        MainLooper.runUntil(() -> events.contains("onRendered"));
        MainLooper.runFor(0);
        // The first item of the first page is reported shown at page 0, position 0.
        assertTrue(AdEventReporter.sent().contains("lu_item_show 701 page=0 position=0"));
        server.put("/lu/ads", "{\"adInfos\":[{\"ad_id\":\"703\",\"title\":\"Next\"}],\"search_id\":\"s2\",\"hasMore\":true}");
        scrollToBottom(page);
        // Each next page carries the search id of the page before and the count of ads so far.
        MainLooper.runUntil(() -> ((ViewGroup) ((ScrollView) page.renderedView.getView()).getChildAt(0)).getChildCount() == 3);
        // The first list's search id s1 and its two ads give search_id=s1&offset=2.
        assertTrue(server.requests.get(server.requests.size() - 1).startsWith("GET /lu/ads?")
                && server.requests.get(server.requests.size() - 1).contains("search_id=s1&offset=2"));

        page.renderedView.findWidgetById("mute").getView().performClick();
        // After mute is clicked, the video widget's text shows its URL followed by the play mark.
        assertEquals("http://ads.bytedance.example/media/market.mp4 ▶",
                ((TextView) page.renderedView.findWidgetById("video").getView()).getText().toString());
        page.renderedView.findWidgetById("card_v").getView().performClick();
        // card_v opens the market URL and permission the permissions URL, each as the url extra of
        // a started activity.
        assertEquals("http://www.example.com/market", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
        page.renderedView.findWidgetById("permission").getView().performClick();
        assertEquals("http://www.example.com/dance/permissions",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
        // The click reports carry ad 7 and click id c7, and the page URL is tracked.
        assertTrue(AdEventReporter.sent().containsAll(Arrays.asList("lu_click ad=7", "lu_item_click 702 click=c7", "track " + PAGE_URL)));
        server.put("/lu/ads", "{\"adInfos\":[{\"ad_id\":\"704\",\"title\":\"Last\"}],\"search_id\":\"s3\",\"hasMore\":false}");
        scrollToBottom(page);
        MainLooper.runUntil(() -> ((ViewGroup) ((ScrollView) page.renderedView.getView()).getChildAt(0)).getChildCount() == 4);
        // With three ads so far and the previous search id s2, the request carries offset 3.
        assertTrue(server.requests.get(server.requests.size() - 1).contains("search_id=s2&offset=3"));
        scrollToBottom(page);
        // The last list had hasMore false, so another scroll to the bottom loads nothing and shows
        // the end-of-list toast instead.
        assertEquals("已滑到底部", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badListOrMissingTemplateFailsTheCallback() throws Exception {
        // An unparsable ad list fails the callback with -2.
        server.put("/lu/ads", "not json");
        page(container(), "template").loadRemote();
        MainLooper.runUntil(() -> events.contains("onError -2"));
        // The list is valid now, but the missing template fails the load; the looper waits until
        // onError -1 has been recorded twice.
        server.put("/lu/ads", "{\"adInfos\":[{\"ad_id\":\"1\"}]}");
        page(container(), "missing").loadRemote();
        MainLooper.runUntil(() -> Collections.frequency(events, "onError -1") == 2);
    }

    private static void touch(View view, View.OnTouchListener listener, int action, float y) {
        // The event puts the touch at x 0 and the given y, with down time and event time both 0.
        listener.onTouch(view, MotionEvent.obtain(0, 0, action, 0, y, 0));
    }

    @Test
    public void swipeUpIsASwipeAndATapAfterItATap() {
        View view = new View(RuntimeEnvironment.getApplication());
        SwipeTouchListener listener = new SwipeTouchListener(view.getContext(),
                recorder(SwipeTouchListener.SwipeListener.class, events), 50);
        // A 200 px move up, from 500 to 300, ends as a swipe, while a down and up at one y ends as
        // a click.
        touch(view, listener, MotionEvent.ACTION_DOWN, 500);
        touch(view, listener, MotionEvent.ACTION_MOVE, 300);
        touch(view, listener, MotionEvent.ACTION_UP, 300);
        touch(view, listener, MotionEvent.ACTION_DOWN, 500);
        touch(view, listener, MotionEvent.ACTION_UP, 500);
        // Each gesture reports one event only: the swipe is not also counted as a click.
        assertEquals(Arrays.asList("onSwipe", "onClick"), events);
    }
}
