package com.miui.systemAdSolution.landingPageV2.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/**
 * Stand-in for the device maker's landing-page system service (not rebuilt here): it opens the
 * deep link in the ad's app and answers whether an activity took it.
 */
public class LandingPageServiceV2 extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new ILandingPageServiceV2.Stub() {
            @Override
            public boolean handleDeeplinkViaMsa(String validationInfo, String packageName, String deeplink) {
                Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
                        .setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (open.resolveActivity(getPackageManager()) == null) {
                    return false;
                }
                startActivity(open);
                return true;
            }
        };
    }
}
