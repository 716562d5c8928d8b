package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.a.a.a_2;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ad.layout.AppContext;
import app.ad.layout.DataSwitch;
import app.ad.tracker.ActivityTracker;
import app.deviceid.DeviceIdProvider;
import app.event.Event;
import app.event.EventBuilder;
import app.feedback.AdFeedbackReporter;
import app.resource.cache.ResourceDownloaderFactory;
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
        assertSame(activity, ActivityTracker.getInstance().getCurrentActivity());

        BaseAdInfo ad = new BaseAdInfo();
        TordaVikManager.getInstance().cacheAdInfo(ad);
        assertTrue(ResourceDownloaderFactory.getInstance() != null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x.y")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceIdAnswersItsFallbackOnce() {
        List<String> ids = new ArrayList<>();
        new DeviceIdProvider(ids::add).fetchDeviceId(RuntimeEnvironment.getApplication());
        assertEquals(1, ids.size());
        assertNull(ids.get(0));
    }

    @Test
    public void dataSwitchIsOffUntilSetAndATestForcesIt() {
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
        assertEquals("", event.label);
        assertEquals(a_2.CLICK, event.actionType);
        assertEquals(3, event.value);

        BaseAdInfo ad = new BaseAdInfo();
        AdFeedbackReporter.register(77, ad);
        assertSame(ad, AdFeedbackReporter.get(77));
        assertNull(AdFeedbackReporter.get(78));
    }
}
