/*
 * Checks the anti-addiction loop, which reads user, device and game info from `SDKConnection` and
 * copies it into `MiAntiSDK`'s static fields. It then keeps polling on its own "AntiLoopManager"
 * looper and raises the state-changed flags when the adult status changes. It also checks the exit
 * task, which records a report when the app intercepts the exit and otherwise kills the process.
 * All of this lives in statics and singletons, so `tearDown` resets it after every test.
 */
package com.xiaomi.gamecenter.sdk.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Process;

import com.xiaomi.gamecenter.sdk.SDKConnection;
import com.xiaomi.gamecenter.sdk.anti.core.AntiReportManager;
import com.xiaomi.gamecenter.sdk.anti.core.reporter.HeartBeatTimeReporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only `isAdult` varies; the fixed fu1, oaid1 and app1 values are the ones asserted after a
     * load.
     */
    private static String reply(boolean adult) {
        return "{\"userInfo\":{\"fuid\":\"fu1\",\"openId\":\"o1\",\"openSession\":\"s1\",\"pi\":\"p\",\"isAdult\":" + adult
                + ",\"isVisitor\":false},\"deviceInfo\":{\"imei\":\"i\",\"imsi\":\"m\",\"oaid\":\"oaid1\",\"deviceNo\":\"d\","
                + "\"ua\":\"u\"},\"gameInfo\":{\"appId\":\"app1\",\"isForceRealName\":true,\"isSingleSDK\":true}}";
    }

    @After
    public void tearDown() {
        // Without this reset, leftover info, an open SDK session or a raised flag would carry over
        // into the next test.
        SDKConnection.setUserAntiInfo(null);
        MiAntiSDK.release();
        MiAntiConstants.antiStateChanged = false;
        HeartBeatTimeReporter.antiStateChanged = false;
    }

    @Test
    public void loopPassesTheInfoOnOutlastsALostServiceAndRestartsTheFlowWhenTheStateChanges() {
        SDKConnection.setUserAntiInfo(reply(false));
        AntiLoopManager loop = AntiLoopManager.getInstance();
        loop.setContext(app);
        // The first read happens inside `start`, since the fields are checked with no looper
        // advanced.
        loop.start();
        assertEquals("fu1", MiAntiSDK.userInfo.fuid);
        assertEquals("oaid1", MiAntiSDK.deviceInfo.oaid);
        assertEquals("app1", MiAntiSDK.gameInfo.appId);
        // `pkg` comes from the context's package name, not from the reply.
        assertEquals(app.getPackageName(), MiAntiSDK.gameInfo.pkg);
        assertTrue(MiAntiSDK.singleSDK);

        // A null reply stands for a lost service; five minutes of polling with no info must not
        // flag a change.
        SDKConnection.setUserAntiInfo(null);
        // The loop polls on its own thread's looper, found by name, so its clock can be advanced
        // separately from the main looper.
        Looper looper = ShadowLooper.getAllLoopers().stream()
                .filter(l -> l.getThread().getName().equals("AntiLoopManager")).findFirst().get();
        shadowOf(looper).idleFor(Duration.ofMinutes(5));
        assertFalse(MiAntiConstants.antiStateChanged);

        SDKConnection.setUserAntiInfo(reply(true));
        // Four minutes after the adult reply appears, the change is still not seen; the poll that
        // sees it falls only at the fifth minute.
        shadowOf(looper).idleFor(Duration.ofMinutes(4));
        assertFalse(MiAntiConstants.antiStateChanged);
        assertNull(MiAntiSDK.antiPackage);
        shadowOf(looper).idleFor(Duration.ofMinutes(1));
        assertTrue(MiAntiConstants.antiStateChanged);
        assertTrue(HeartBeatTimeReporter.antiStateChanged);
        assertTrue(MiAntiSDK.userInfo.isAdult());
        // Once the change is flagged, anti-addiction has started for the app's package.
        assertEquals(app.getPackageName(), MiAntiSDK.antiPackage);
    }

    @Test
    public void noServiceOrAnIncompleteReplyPassesNothingOn() {
        AntiLoopManager loop = AntiLoopManager.getInstance();
        loop.setContext(app);
        loop.start();
        // The regex drops the whole gameInfo object and closes the outer object with "}", leaving
        // user and device info only.
        SDKConnection.setUserAntiInfo(reply(false).replaceFirst(",\"gameInfo\":\\{.*\\}\\}$", "}"));
        loop.start();
        SDKConnection.setUserAntiInfo("not json");
        loop.start();
        // Neither the incomplete reply nor the malformed one may fill even part of the info.
        assertNull(MiAntiSDK.userInfo);
        assertNull(MiAntiSDK.gameInfo);
    }

    @Test
    public void exitEndsTheGameUnlessTheAppInterceptsIt() {
        // Counted from a baseline, because the singleton's report list outlives tests.
        List<?> reports = AntiReportManager.getInstance().reports;
        int before = reports.size();
        AppAntiStateChangeListener listener = new AppAntiStateChangeListener();
        // When the callback returns true, the app intercepts the exit: one report is added and the
        // process survives.
        listener.exitCallback = () -> true;
        new AntiExitTask(listener).run();
        assertEquals(before + 1, reports.size());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Starting anti-addiction first sets `antiPackage`, so the check below can see the exit
        // clear it.
        MiAntiSDK.startAnti(app.getPackageName());
        listener.exitCallback = () -> false;
        new AntiExitTask(listener).run();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(MiAntiSDK.antiPackage);
        // A killing exit adds no report, so the count stays at the baseline plus one.
        assertEquals(before + 1, reports.size());
    }
}
