package com.jd.ad.sdk.expressfeed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.template.AdEventHandler;

/** A feed template renderer: builds the view of a template, binds the ad to it and shows it. */
public interface ExpressFeedAdApi {
    View createAdView(Context context, int templateId, AdRequest request);

    AdResponse getAdResponse();

    /**
     * This is declared to throw, so a failed show reaches the caller as an exception.
     */
    void show(Context context, ViewGroup container) throws Throwable;

    void render(Context context, AdRequest request);

    void setAdView(View view);

    void setListener(AdEventHandler.AdEventListener listener);

    View getAdView();

    void release();
}
