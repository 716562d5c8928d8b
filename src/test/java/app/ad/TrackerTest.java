/*
 * Checks that tracking events reach the analytics recorder with their pass-back and monitor URLs,
 * and that a view event's monitor URL is also requested from the test server. lastSent polls
 * because sending happens off the test thread. Counts are taken relative to what was already sent,
 * since other tests leave actions behind.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;
import com.xiaomi.analytics.Analytics;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.ad.track.BaseAdTracker;
import app.ad.track.SimpleAdTracker;
import testutil.Mimo;
import testutil.Server;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    @Rule
    public final Server server = new Server();

    @Before
    public void setUp() throws Exception {
        Mimo.start();
    }

    private static AdAction lastSent(int count) throws InterruptedException {
        // Waits up to about five seconds (250 times 20 ms) for at least count actions, then
        // returns the newest. If nothing was ever sent, get throws.
        for (int i = 0; i < 250 && Analytics.sent().size() < count; i++) {
            Thread.sleep(20);
        }
        List<AdAction> sent = Analytics.sent();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void eventsReachTheAnalyticsWithTheirMonitorUrls() throws Exception {
        BaseAdInfo ad = GsonHolder.getGson().fromJson("{\"id\":7,\"adPassBack\":\"pb\","
                + "\"viewMonitorUrls\":[\"http://monitor.mimo.example/monitor?e=view\"],"
                + "\"clickMonitorUrls\":[\"http://monitor.mimo.example/monitor?e=click\"]}", BaseAdInfo.class);
        int before = Analytics.sent().size();
        new BaseAdTracker<>(RuntimeEnvironment.getApplication(), "up_1").track(AdEvent.VIEW, ad);

        AdAction view = lastSent(before + 1);
        assertEquals("VIEW", view.event);
        assertEquals("pb", view.params.get("passBack"));
        assertEquals(List.of("http://monitor.mimo.example/monitor?e=view"), view.monitors);
        for (int i = 0; i < 250 && server.requests.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The recorded request line holds the absolute monitor URL, fetched with GET.
        assertTrue(server.requests.toString(), server.requests.get(0).startsWith("GET http://monitor.mimo.example/monitor?e=view"));

        new SimpleAdTracker(RuntimeEnvironment.getApplication(), "up_1").trackEvent(AdEvent.CLOSE, "pb2");
        AdAction close = lastSent(before + 2);
        assertEquals("CLOSE", close.event);
        // A simple tracker's close event, given only a pass-back string, carries no monitor URLs.
        assertTrue(close.monitors.isEmpty());
    }
}
