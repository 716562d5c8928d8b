package com.jd.ad.sdk.core.an;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.bean.AdMaterial;
import com.jd.ad.sdk.model.JadNativeSlot;

import java.util.List;

/**
 * A loaded native ad: its materials, which the host shows in its own views. Registering those
 * views makes the SDK report their exposure, clicks (which open the ad's link) and closes.
 */
public interface JadNativeAd {
    /**
     * These are the creative data; the host lays them out in its own views.
     */
    List<AdMaterial> getAdMaterials();

    /**
     * @param context    the host's page; links open from it
     * @param container  the view that shows the ad, measured for exposure
     * @param clickViews views whose click opens the ad
     * @param closeViews views whose click closes the ad (for a splash ad: its skip views)
     */
    void registerNativeView(Context context, ViewGroup container, List<View> clickViews, List<View> closeViews,
                            JadNativeAdInteractionListener listener);

    Activity getActivity();

    Context getContext();

    int getAdTypeCode();

    JadNativeSlot getSlot();

    String getAdId();
}
