package com.jd.ad.sdk.interstitial;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.template.AdEventHandler;
import com.jd.ad.sdk.template.AdLoadListener;

/** An interstitial renderer: builds its view, binds the ad to it and shows it in a dialog. */
public interface InterstitialAd {
    int getAdType();

    AdResponse getAdResponse();

    View createView(Context context, int adType, AdRequest request);

    View getView();

    void setInterstitialView(View view);

    void setListener(AdEventHandler.AdEventListener listener);

    void onAdEvent(AdLoadListener listener);

    void render(Context context, AdRequest request);

    /**
     * This is declared to throw, so a failed show reaches the caller as an exception.
     */
    void show(Context context, ViewGroup container) throws Throwable;

    void release();
}
