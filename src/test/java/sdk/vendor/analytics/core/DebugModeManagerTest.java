/*
 * Registers DebugModeManager's broadcast receiver and checks that DEBUG_ON and DEBUG_OFF set and
 * clear LogConfig.debugEnabled, while STAGING_OFF leaves the flag as it was.
 */
package sdk.vendor.analytics.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.vendor.analytics.core.log.LogConfig;
import testutil.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class DebugModeManagerTest {
    @Test
    public void broadcastsSwitchTheDebugLogFlag() {
        Application app = RuntimeEnvironment.getApplication();
        DebugModeManager.getInstance(app).register();
        app.sendBroadcast(new Intent("com.xiaomi.analytics.intent.DEBUG_ON"));
        // Broadcasts are delivered through the main looper, so it must run before the flag is
        // read.
        MainLooper.runFor(10);
        assertTrue(LogConfig.debugEnabled);
        app.sendBroadcast(new Intent("com.xiaomi.analytics.intent.STAGING_OFF"));
        MainLooper.runFor(10);
        assertTrue(LogConfig.debugEnabled);
        app.sendBroadcast(new Intent("com.xiaomi.analytics.intent.DEBUG_OFF"));
        MainLooper.runFor(10);
        assertFalse(LogConfig.debugEnabled);
    }
}
