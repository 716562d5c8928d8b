package app.init;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import sdk.ads.core.common.internal.monitor.ListenerRegistry;
import tordavik.TordaVikManager;

/**
 * Watches app installs: an app whose ad download was cached gets its activation popup queued,
 * and an open popup is told that the app arrived.
 */
public class PackageInstallModule extends BroadcastReceiver implements AppModule {
    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    @Override
    public void init(Application application) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED carries a package: URI; without this scheme the filter would match none.
        filter.addDataScheme("package");
        application.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        // The scheme-specific part is the package name; removing the cached ad means a reinstall
        // queues no second popup.
        BaseAdInfo info = TordaVikManager.getInstance().removeAdInfo(intent.getData().getSchemeSpecificPart());
        if (info != null) {
            TordaVikManager.getInstance().addPopup(info, System.currentTimeMillis());
        }
        // Open popups hear of every install, not only those with a cached ad.
        ListenerRegistry.getInstance().onPackageAdded();
    }
}
