package com.xiaomi.ad.mediation.jingdong;

import android.app.Application;
import android.content.Context;

import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.widget.JadCustomController;

/** Starts the JD ad SDK once for the app, at the first load of a "jingdong" adapter. */
final class JingdongSdk {
    static final String DSP_NAME = "jingdong";
    /**
     * The Application the SDK was last started for, compared by identity.
     */
    private static Application started;

    private JingdongSdk() {
    }

    /** The app's package name is its JD app id; the SDK may read the device data it needs itself. */
    static synchronized void init(Context context) {
        Application application = (Application) context.getApplicationContext();
        // Starts again only for an Application other than the last one. Being synchronized, two
        // loads at once start it once.
        if (started != application) {
            JadYunSdk.init(application, new JadYunSdkConfig(application.getPackageName(), true, new JadCustomController()));
            started = application;
        }
    }
}
