package com.jd.ad.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.ad.sdk.network.NetworkUtils;

import app.ad.layout.Logger2;

/** Logs each change of the device's connection, with the network type it changed to. */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on the main thread, so this work must stay quick.
        Logger2.debug("[net] changed, type " + NetworkUtils.getNetworkType(context));
    }
}
