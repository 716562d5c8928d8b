package app.init;

import android.app.Application;

import tordavik.TordaVikManager;

/**
 * Resumes the activation popups still queued from an earlier run.
 */
public class ActivationPopupModule implements AppModule {
    @Override
    public boolean runsOnMainThread() {
        // Off the main thread, so startProcessing is called from a background thread.
        return false;
    }

    @Override
    public void init(Application application) {
        TordaVikManager.getInstance().startProcessing();
    }
}
