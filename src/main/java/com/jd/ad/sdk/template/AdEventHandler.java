package com.jd.ad.sdk.template;

import android.view.View;

import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.model.ExposureInfo;

/** The events a template ad renderer sends its driver. */
public interface AdEventHandler {
    /**
     * Implemented by the template ad driver. Each callback carries the ad view and the AdResponse
     * it was built from, so the listener need not keep them.
     */
    interface AdEventListener {
        void onAdError(int code, String message);

        /** clickType: 1 a deep link opened, 0 the landing page, -1 nothing opened. */
        void onAdClicked(View adView, AdResponse response, int clickType);

        /** exposed: the exposure rule was met; else a visible (0) or invisible (3) measurement. */
        void onAdExposed(View adView, AdResponse response, boolean exposed, ExposureInfo info, int type);

        /** The ad view is complete, its image loaded. */
        void onAdViewReady(View adView, AdResponse response);

        void onAdClosed(View adView, AdResponse response);
    }
}
