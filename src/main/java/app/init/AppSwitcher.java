/*
 * Starts the app's startup modules. A fixed list of module classes is built once, and each class
 * is instantiated through its no-argument constructor. Each module's init then runs on the main
 * thread or on the background executor, as the module itself asks. Modules are started in list
 * order, but background ones can finish in any order relative to the rest.
 */
package app.init;

import android.app.Application;

import app.ad.layout.Logger2;
import app.ad.layout.ThreadPools;
import app.ad.layout.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class AppSwitcher {
    private static final String TAG = "MAppSwitcher";

    public static List<Class<? extends AppModule>> handlers;

    public static List<Class<? extends AppModule>> getHandlers() {
        // Built on the first call and reused afterwards, so later calls return the same list.
        if (handlers == null) {
            handlers = new ArrayList<>();
            handlers.add(ActivityTrackerModule.class);
            handlers.add(ResourceCacheModule.class);
            handlers.add(PackageInstallModule.class);
            handlers.add(ActivationPopupModule.class);
            handlers.add(AppModuleF.class);
            handlers.add(AppModuleC.class);
            handlers.add(AppModuleG.class);
        }
        return handlers;
    }

    public static void initAll(final Application application) {
        for (Class<? extends AppModule> handler : getHandlers()) {
            if (handler == null) {
                continue;
            }
            AppModule module = null;
            try {
                // A class that cannot be instantiated is logged and skipped; the remaining modules
                // still start.
                module = handler.newInstance();
            } catch (Exception e) {
                Logger2.error(TAG, e.getMessage());
            }

            if (module == null) {
                continue;
            }
            if (module.runsOnMainThread()) {
                runOnMainThread(module, application);
            } else {
                runOnExecutor(module, application);
            }
        }
    }

    public static void runOnMainThread(final AppModule module, final Application application) {
        // When initAll runs on the main thread, these modules finish init before the next module
        // is dispatched; otherwise they are posted.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (module != null)
                    module.init(application);
            }
        });
    }

    public static void runOnExecutor(final AppModule module, final Application application) {
        ThreadPools.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (module != null)
                    module.init(application);
            }
        });
    }
}
