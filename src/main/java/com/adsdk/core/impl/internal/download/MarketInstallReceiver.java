/*
 * Receives the market's install broadcasts for one package. It ignores intents for other packages
 * and any that arrive after unregister() cleared the listener, then maps errorCode 0 to
 * onInstallSuccess and any other code to onInstallFailed.
 */
package com.adsdk.core.impl.internal.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The app market's install result for one package: errorCode 0 is success.
 */
public class MarketInstallReceiver extends BroadcastReceiver {
    public static final String EXTRA_PACKAGE = "packageName";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    private final String packageName;
    private DownloadListener listener;

    public MarketInstallReceiver(String packageName) {
        this.packageName = packageName;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Only drops the listener, so later broadcasts are ignored; it does not unregister the
     * receiver from the system.
     */
    public void unregister() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || !TextUtils.equals(packageName, intent.getStringExtra(EXTRA_PACKAGE))) {
            return;
        }
        // A broadcast without the extra defaults to -1 and counts as a failed install.
        int code = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        if (code == 0) {
            listener.onInstallSuccess();
        } else {
            listener.onInstallFailed(code);
        }
    }
}
