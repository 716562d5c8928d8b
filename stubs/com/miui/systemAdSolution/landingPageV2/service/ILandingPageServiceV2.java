package com.miui.systemAdSolution.landingPageV2.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the interface of the device maker's landing-page system service (a system service,
 * not rebuilt here): it opens an ad's deep link for the app. Only an in-process service is
 * reached: {@link LandingPageServiceV2}.
 */
public interface ILandingPageServiceV2 extends IInterface {
    boolean handleDeeplinkViaMsa(String validationInfo, String packageName, String deeplink);

    abstract class Stub extends Binder implements ILandingPageServiceV2 {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ILandingPageServiceV2 asInterface(IBinder binder) {
            // A binder from another process gives null here, unlike an AIDL-generated Stub, which
            // wraps it in a proxy.
            return binder instanceof ILandingPageServiceV2 ? (ILandingPageServiceV2) binder : null;
        }
    }
}
