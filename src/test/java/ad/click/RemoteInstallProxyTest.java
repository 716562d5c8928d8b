/*
 * Robolectric tests of opening a deep link through a bound system service. Without the service the
 * proxy answers false. Once a service is registered and bound, and an activity resolves the link,
 * the proxy answers true and that activity is started. When the call blocks the main thread, the
 * connection cannot arrive in time, so the proxy answers false and leaves no bound connection.
 */
package ad.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;

import com.miui.systemAdSolution.landingPageV2.service.LandingPageServiceV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemoteInstallProxyTest {
    /** Runs the deep link off the main thread, as the app does, while the main looper runs. */
    private static boolean openViaService(RemoteInstallProxy proxy) throws Exception {
        // supplyAsync runs the call on the common pool, leaving this thread free to drain the main
        // looper, where Robolectric delivers the service connection.
        CompletableFuture<Boolean> result = CompletableFuture.supplyAsync(
                () -> proxy.handleDeepLinkViaMsa("v", "com.example.game", "game://level/3"));
        // Idles the main looper every 10 ms until the call finishes; without this, the call would
        // wait for a connection that never gets delivered.
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The future is already done by now, so the one-second limit never waits. An exception
        // thrown by the call surfaces here as an ExecutionException.
        return result.get(1, TimeUnit.SECONDS);
    }

    /** Puts the system ad service on the phone. */
    private static void installService(RemoteInstallProxy proxy) {
        // Registers the fake under the exact intent the proxy builds, so both resolving and
        // binding that intent find it.
        Intent action = proxy.buildServiceIntent();
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.miui.systemAdSolution";
        service.serviceInfo.name = LandingPageServiceV2.class.getName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(action, service);
        // Binding that intent names the service's component and hands back the binder of a
        // LandingPageServiceV2 set up by Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(action,
                new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name),
                Robolectric.setupService(LandingPageServiceV2.class).onBind(action));
    }

    @Test
    public void answersFalseWithoutTheServiceAndTrueWhenTheServiceOpensTheLink() throws Exception {
        RemoteInstallProxy proxy = new RemoteInstallProxy(RuntimeEnvironment.getApplication());
        // Nothing resolves the service intent yet, so the proxy answers false.
        assertFalse(openViaService(proxy));

        installService(proxy);
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("game");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, filter);

        // Now the service binds and an activity matches the game scheme, so the link opens and the
        // started intent carries its URI.
        assertTrue(openViaService(proxy));
        assertEquals(Uri.parse("game://level/3"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void unbindsTheServiceWhenItDoesNotConnectInTime() {
        RemoteInstallProxy proxy = new RemoteInstallProxy(RuntimeEnvironment.getApplication());
        installService(proxy);
        // Called on the main thread, the connection callback cannot run while the call blocks, so
        // the call times out and answers false.
        assertFalse(proxy.handleDeepLinkViaMsa("v", "com.example.game", "game://level/3"));
        // After the timeout the proxy has unbound, so no connection is left behind.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }
}
