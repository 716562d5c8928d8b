package com.jd.ad.sdk.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.template.AdEventHandler;

/** A banner renderer: builds the banner view, binds the ad to it and shows it in a container. */
public interface AdView {
    View createView(Context context, int templateId, AdRequest request);

    /**
     * This is declared to throw, so a show that fails reaches the caller as an exception.
     */
    void renderTo(Context context, ViewGroup container) throws Throwable;

    void bindData(Context context, AdRequest request);

    void setBannerView(View view);

    void setListener(AdEventHandler.AdEventListener listener);

    View getView();

    void release();
}
