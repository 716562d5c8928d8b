/*
 * Robolectric tests of the SDK's shared pieces after the common test start. The application
 * context and the current activity are recorded, and a package-added broadcast is delivered while
 * an ad is cached. The device id code reports one value per fetch. The data switch reads its
 * stored flag unless forced on, the event builder fills defaults, and the feedback reporter gives
 * back ads by id.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Parcel;
import android.provider.Settings;

import com.bytedance.a.a.ActionType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ad.layout.AppContext;
import app.ad.layout.DataSwitch;
import app.ad.tracker.ActivityTracker;
import app.deviceid.DeviceIdProvider;
import app.deviceid.DirectServiceFetcher;
import app.deviceid.ProviderIdFetcher;
import app.event.Event;
import app.event.EventBuilder;
import app.feedback.AdFeedbackReporter;
import app.resource.cache.ResourceDownloaderFactory;
import testutil.MainLooper;
import testutil.Mimo;
import tordavik.TordaVikManager;

@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest {
    @Before
    public void setUp() {
        Mimo.start();
    }

    @Test
    public void startSetsTheContextTracksActivitiesAndWatchesInstalls() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Building and setting up an activity makes it the tracker's current activity.
        assertSame(activity, ActivityTracker.getInstance().getCurrentActivity());

        BaseAdInfo ad = new BaseAdInfo();
        TordaVikManager.getInstance().cacheAdInfo(ad);
        assertTrue(ResourceDownloaderFactory.getInstance() != null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x.y")));
        // The package-added broadcast is handled only once the main looper is idled. The test
        // passes if handling it with a cached ad does not throw.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceIdAnswersItsFallbackOnce() {
        List<String> ids = new ArrayList<>();
        // With nothing on the device to read, the provider answers exactly once, and that answer
        // is null.
        new DeviceIdProvider(ids::add).fetchDeviceId(RuntimeEnvironment.getApplication());
        assertEquals(1, ids.size());
        assertNull(ids.get(0));
    }

    @Test
    public void deviceIdFetchersAnswerOnceWithTheIdTheyRead() throws Exception {
        // The names the device id code looks up are hidden, so here they all read as "".
        Application app = RuntimeEnvironment.getApplication();
        // Synchronized, because answers may arrive on threads other than the test's.
        List<String> ids = Collections.synchronizedList(new ArrayList<>());
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(""));
        // Any query to the resolver gets this one-row, one-column cursor holding 46.
        cursor.setResults(new Object[][] {{"46"}});
        shadowOf(app.getContentResolver()).setCursor(cursor);
        new ProviderIdFetcher(app).fetchId(ids::add);

        // Any bind to the empty component gets a binder whose every transaction replies with no
        // exception and the string 5.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("", ""), new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                reply.writeString("5");
                return true;
            }
        });
        new DirectServiceFetcher(app).fetchId(ids::add);
        // Runs queued main-looper work so that the bound service's answer is delivered.
        MainLooper.runFor(0);

        ShadowBuild.setManufacturer("");
        // With an empty manufacturer and the global setting of empty name holding 33, the
        // provider's lookup reads 33. The next line waits until it arrives.
        Settings.Global.putString(app.getContentResolver(), "", "33");
        new DeviceIdProvider(ids::add).fetchDeviceId(app);
        MainLooper.runUntil(() -> ids.contains("33"));
        // Each fetcher answered exactly once, in the order it was started.
        assertEquals(Arrays.asList("46", "5", "33"), ids);
    }

    @Test
    public void dataSwitchIsOffUntilSetAndATestForcesIt() {
        // With no preferences the switch reads off, while an argument of true forces the answer to
        // true whatever is stored.
        DataSwitch.prefs = null;
        assertFalse(DataSwitch.isDataSwitchOn());
        assertTrue(DataSwitch.isDataSwitchOnOrForced(true));
        DataSwitch.setDataSwitch(true);
        assertTrue(DataSwitch.isDataSwitchOn());
        DataSwitch.setDataSwitch(false);
        assertFalse(DataSwitch.isDataSwitchOnOrForced(false));
    }

    @Test
    public void eventBuilderAndAdStoreKeepWhatTheyAreGiven() {
        Event event = new EventBuilder().setTag("t").setValue(3).setTimestamp(9).build();
        assertEquals("t", event.tag);
        // Fields left unset keep the builder's defaults: an empty label and the CLICK action.
        assertEquals("", event.label);
        assertEquals(ActionType.CLICK, event.actionType);
        assertEquals(3, event.value);

        BaseAdInfo ad = new BaseAdInfo();
        AdFeedbackReporter.register(77, ad);
        // An ad comes back as the same object under the id it was registered with; an unregistered
        // id gives null.
        assertSame(ad, AdFeedbackReporter.get(77));
        assertNull(AdFeedbackReporter.get(78));
    }
}
