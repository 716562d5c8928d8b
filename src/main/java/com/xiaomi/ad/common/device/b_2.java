package com.xiaomi.ad.common.device;

import android.content.Context;

import app.deviceid.DeviceIdProvider;

/**
 * The device's advertising id for server calls, "" when the device gives none at once.
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public String a(Context context) {
        String[] id = {""};
        new DeviceIdProvider(deviceId -> {
            if (deviceId != null) {
                id[0] = deviceId;
            }
        }).fetchDeviceId(context);
        return id[0];
    }
}
