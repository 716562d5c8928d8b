package com.xiaomi.ad.common.device;

import android.content.Context;

import app.deviceid.DeviceIdProvider;

/**
 * The device's advertising id for server calls, "" when the device gives none at once.
 */
public class OaidProvider {
    private static final OaidProvider INSTANCE = new OaidProvider();

    public static OaidProvider getInstance() {
        return INSTANCE;
    }

    public String getOaid(Context context) {
        // A one-element array lets the lambda set the id.
        String[] id = {""};
        // Only an answer that arrives before fetchDeviceId returns is seen; a later one is lost,
        // and a null answer keeps the default.
        new DeviceIdProvider(deviceId -> {
            if (deviceId != null) {
                id[0] = deviceId;
            }
        }).fetchDeviceId(context);
        return id[0];
    }
}
