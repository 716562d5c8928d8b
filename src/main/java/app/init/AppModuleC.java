package app.init;

import android.app.Application;

/**
 * A start-up part with nothing to start in this build of the ad code.
 */
public class AppModuleC implements AppModule {
    @Override
    public boolean runsOnMainThread() {
        return false;
    }

    @Override
    public void init(Application application) {
    }
}
