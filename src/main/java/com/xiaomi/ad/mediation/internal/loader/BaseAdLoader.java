/*
 * Runs a load for a subclass: checks that onCreate made the main-thread handler, asks
 * MediationRegistrar for ads of the tag id and ad type, and posts the registrar's result or error
 * to the main looper.
 */
package com.xiaomi.ad.mediation.internal.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.List;
import java.util.function.Consumer;

import mediation.host.sdk.core.MediationAdapter;
import mediation.host.sdk.core.MediationRegistrar;

/**
 * Shared part of the MMAd* loaders: hands a load for the loader's tag id and ad type to the
 * registrar and delivers its result on the main thread.
 */
public abstract class BaseAdLoader<T> {
    public static final int ERROR_NOT_CREATED = -301;
    protected final Context mContext;
    protected final String mTagId;
    private final String mAdType;
    /**
     * Null until onCreate; loadAd uses it both as the created check and to post results.
     */
    private Handler mHandler;

    protected BaseAdLoader(Context context, String tagId, String adType) {
        mContext = context;
        mTagId = tagId;
        mAdType = adType;
    }

    public void onCreate() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    protected void loadAd(MMAdConfig config, Consumer<List<T>> onLoaded, Consumer<MMAdError> onError) {
        // A load before onCreate fails at once with ERROR_NOT_CREATED and the tag id in the
        // message, on the caller's thread rather than posted.
        if (mHandler == null) {
            MMAdError error = new MMAdError(ERROR_NOT_CREATED);
            error.errorMessage = "load before onCreate: " + mTagId;
            onError.accept(error);
            return;
        }
        MediationRegistrar.loadAd(mContext, mTagId, mAdType, config, new MediationAdapter.AdLoadListener<T>() {
            @Override
            public void onAdLoaded(List<T> ads) {
                // Posted so the app's listener runs on the main thread whichever thread the
                // adapter answers on.
                mHandler.post(() -> onLoaded.accept(ads));
            }

            @Override
            public void onAdLoadFailed(MMAdError error) {
                mHandler.post(() -> onError.accept(error));
            }
        });
    }
}
