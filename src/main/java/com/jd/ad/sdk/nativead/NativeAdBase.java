/*
 * Wraps an ad server response, its slot and its ad type, and answers the JadNativeAd calls from
 * them. Materials and the ad id are read from the response through AdDataHelper on each call.
 * registerNativeView binds the ad to host views and records the context, so getActivity and
 * getContext reflect the latest registration.
 */
package com.jd.ad.sdk.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.bean.AdMaterial;
import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.config.SdkConfig;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.nativeview.NativeAdInteraction;
import com.jd.ad.sdk.template.AdDataHelper;

import java.util.List;

import app.ad.layout.AppContext;

/** A native ad of one type, made from the ad server's answer to its slot. */
public abstract class NativeAdBase implements JadNativeAd {
    private final AdResponse response;
    private final JadNativeSlot slot;
    private final SdkConfig.AdType type;
    private Context context;
    private NativeAdInteraction interaction;

    protected NativeAdBase(AdResponse response, JadNativeSlot slot, SdkConfig.AdType type) {
        this.response = response;
        this.slot = slot;
        this.type = type;
    }

    @Override
    public List<AdMaterial> getAdMaterials() {
        return AdDataHelper.getMaterials(response);
    }

    @Override
    public void registerNativeView(Context context, ViewGroup container, List<View> clickViews, List<View> closeViews,
                                   JadNativeAdInteractionListener listener) {
        // A second registration releases the earlier interaction before making a new one, so only
        // the newest set of views drives clicks and closes.
        this.context = context;
        if (interaction != null) {
            interaction.release();
        }
        interaction = new NativeAdInteraction(response.getScene(), container, clickViews, closeViews, listener, this);
    }

    @Override
    public Activity getActivity() {
        // Null before any registration, or when the registered context is not an Activity, for
        // example an application context.
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public Context getContext() {
        // Before any registration this falls back to the app-wide context.
        return context != null ? context : AppContext.getContext();
    }

    @Override
    public int getAdTypeCode() {
        return type.getCode();
    }

    @Override
    public JadNativeSlot getSlot() {
        return slot;
    }

    @Override
    public String getAdId() {
        AdMaterial material = AdDataHelper.getFirstAdGroup(response);
        // Returns an empty string, not null, when the response has no first ad group.
        return material != null ? material.getAdId() : "";
    }
}
