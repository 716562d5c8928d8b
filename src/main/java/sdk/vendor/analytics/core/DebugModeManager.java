/*
 * Switches debug logging for the whole process from system broadcasts: getInstance hands out one
 * shared manager, and register subscribes its receiver to the four actions. DEBUG_ON and DEBUG_OFF
 * write LogConfig.debugEnabled; the staging actions match but change nothing.
 */
package sdk.vendor.analytics.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import sdk.vendor.analytics.core.log.LogConfig;

/**
 * Listens for the analytics debug broadcasts and switches debug logging on or off.
 */
public final class DebugModeManager {

    private static final String DEBUG_ON = "com.xiaomi.analytics.intent.DEBUG_ON";

    private static final String DEBUG_OFF = "com.xiaomi.analytics.intent.DEBUG_OFF";

    private static final String STAGING_ON = "com.xiaomi.analytics.intent.STAGING_ON";

    private static final String STAGING_OFF = "com.xiaomi.analytics.intent.STAGING_OFF";

    /**
     * Created lazily under the class lock in getInstance; volatile so other threads see the
     * finished object.
     */
    public static volatile DebugModeManager instance;

    public Context context;

    public volatile boolean registered = false;


    public BroadcastReceiver debugReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent is ignored, and any action outside the four leaves the flag unchanged.
            if (intent != null) {
                String action = intent.getAction();
                Log.d(LogConfig.buildTag("Debugger"), "action = " + action);
                if (DEBUG_ON.equals(action)) {
                    LogConfig.debugEnabled = true;
                } else if (DEBUG_OFF.equals(action)) {
                    LogConfig.debugEnabled = false;
                } else if (STAGING_ON.equals(action)) {
                    // staging actions are received but not acted on
                } else if (STAGING_OFF.equals(action)) {
                    // staging actions are received but not acted on
                }
            }
        }
    };


    public DebugModeManager(Context context) {
        this.context = ContextHelper.getAppContext(context);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static DebugModeManager getInstance(Context context) {
        synchronized (DebugModeManager.class) {
            if (instance == null) {
                instance = new DebugModeManager(context);
            }
            return instance;
        }
    }


    public final void register() {
        if (!registered) {
            // Set before registering so a repeated call returns without adding the same receiver a
            // second time.
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(DEBUG_ON);
            filter.addAction(DEBUG_OFF);
            filter.addAction(STAGING_ON);
            filter.addAction(STAGING_OFF);
            context.registerReceiver(debugReceiver, filter);
        }
    }

}
