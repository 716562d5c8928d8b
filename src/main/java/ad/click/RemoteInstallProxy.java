/*
 * Opens deep links through a system ad service reached over a bound AIDL interface.
 * handleDeepLinkViaMsa takes the shared lock, binds if no binder is held, and waits up to a second
 * for onServiceConnected to publish the binder and notify. It then makes the remote call and
 * unbinds if bound, so each call binds again from scratch. The lock guards remoteService between
 * the binder callback thread and the calling thread.
 */
package ad.click;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import app.ad.layout.Logger2;

import com.miui.systemAdSolution.landingPageV2.service.ILandingPageServiceV2;

import java.util.List;

public class RemoteInstallProxy {
    public Context context;

    /**
     * Set by onServiceConnected and cleared on disconnect or after each deep-link call; waiters
     * read it while holding lock.
     */
    public ILandingPageServiceV2 remoteService;
    /** True from a successful bindService until its unbind, whether or not the service connected. */
    public boolean serviceBound;
    public final Object lock = new Object();

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                synchronized (lock) {
                    remoteService = ILandingPageServiceV2.Stub.asInterface(service);
                    lock.notifyAll();
                }
            } catch (Exception e) {
                Logger2.error("RemoteInstallProxy", "onServiceConnected", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.debug("RemoteInstallProxy", "onServiceDisconnected");

            synchronized (lock) {
                remoteService = null;
            }

        }
    };

    public RemoteInstallProxy(Context context) {
        this.context = context;
    }

    public void bindService() {
        // Skipped when no service resolves for the intent. Otherwise records whether the bind
        // request was accepted, which handleDeepLinkViaMsa later uses to decide whether to unbind.
        if (!isServiceAvailable(context)) {
            return;
        }

        try {
            Intent intent = buildServiceIntent();
            serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Logger2.debug("RemoteInstallProxy", String.valueOf(serviceBound));
        } catch (Exception e) {
            Logger2.error("RemoteInstallProxy", "could not bind the service.", e);
        }
    }


    public final boolean isServiceAvailable(Context context) {
        // True when the package manager resolves at least one service for the action and package;
        // an empty result or any exception gives false.
        try {
            Intent intent = buildServiceIntent();
            if (context != null && context.getPackageManager() != null) {
                List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
                if (list != null && list.size() > 0) {
                    Logger2.debug("RemoteInstallProxy", "find the ad service in systemAdSolution.");
                    return true;
                }
            }
        } catch (Exception e) {
            Logger2.error("RemoteInstallProxy", "some exceptions occur when judge if there is the system ad app.", e);
        }
        Logger2.error("RemoteInstallProxy", "there is no a systemAdSolution app.");
        return false;
    }

    /**
     * 通过系统广告服务打开 deeplink，结束后解绑服务
     */
    public boolean handleDeepLinkViaMsa(String validationInfo, String packageName, String deeplink) {
        try {
            synchronized (lock) {
                // wait inside waitForService releases the lock, which lets onServiceConnected set
                // remoteService and notify. The remote result is returned directly, and the
                // finally block still unbinds.
                if (waitForService()) {
                    Logger2.debug("RemoteInstallProxy", "ready to launch", packageName, "");
                    return remoteService.handleDeeplinkViaMsa(validationInfo, packageName, deeplink);
                }
            }
        } catch (Exception e) {
            Logger2.error("RemoteInstallProxy", "remote handle e : ", e);
        } finally {
            if (serviceBound) {
                context.unbindService(serviceConnection);
                serviceBound = false;
                remoteService = null;
            }
        }

        return false;
    }

    public final Intent buildServiceIntent() {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.ad.LANDING_PAGE_SERVICEV2");
        intent.setPackage("com.miui.systemAdSolution");
        return intent;
    }

    public final boolean isBound() {
        // Requires both that the service still resolves and that a binder has arrived.
        return isServiceAvailable(context) && remoteService != null;
    }

    /**
     * Must be called while holding lock, because Object.wait requires the monitor. Waits at most
     * once, for up to 1000 ms, and returns false if no binder is present after the timeout or a
     * notify.
     */
    public final boolean waitForService() throws Exception {
        bindIfNeeded();
        if (!isBound()) {
            lock.wait(1000L);

            if (isBound()) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    public final void bindIfNeeded() {
        if (remoteService == null) {
            bindService();
        }
    }
}
