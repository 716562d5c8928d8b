/*
 * Holds the Application in a static field and returns it under several getter names, all giving
 * the same object. setContext has to run before any getter is used, because until then they return
 * null. A Handler on the main looper is created when the class loads and is used for posting work
 * to the UI thread.
 */
package app.ad.layout;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The Application of the ad code and a Handler on the main looper; set once at SDK start.
 */
public final class AppContext {
    private static Application application;
    /**
     * Looper.getMainLooper works from any thread, so this is a main-thread handler even when the
     * class first loads on another thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppContext() {
    }

    public static void setContext(Application app) {
        application = app;
    }

    public static Application getContext() {
        return application;
    }

    public static Application getAppContext() {
        return application;
    }

    public static Application getApplicationContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getHandler() {
        return mainHandler;
    }
}
