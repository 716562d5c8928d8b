package com.xiaomi.ad.mediation;

import android.content.Context;

import app.ad.layout.Logger2;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

/**
 * What every loaded mediation ad keeps: the context, the load it answers and the state of an app
 * download it offers. Its interactions go to the mediation tracking (a log line).
 */
public abstract class MMBaseAd {
    public static final String TRACK_TAG = "MediationTrack";
    protected final Context mContext;
    public final AdInternalConfig mConfig;
    /**
     * setDownLoadState sets this and resetDownState clears it.
     */
    protected boolean mDownloadFinished;

    public MMBaseAd(Context context, AdInternalConfig config) {
        mContext = context;
        mConfig = config;
    }

    protected void trackInteraction(String action) {
        // mConfig must not be null here. Example: "FooAd 123 click". An anonymous subclass prints
        // an empty class name.
        Logger2.d(TRACK_TAG, getClass().getSimpleName() + " " + mConfig.adPositionId + " " + action);
    }

    protected void trackErrorAction(String action, int code, String message) {
        // Format: class, position id, action, then "[code] message".
        Logger2.d(TRACK_TAG, getClass().getSimpleName() + " " + mConfig.adPositionId + " " + action
                + " [" + code + "] " + message);
    }

    protected void setDownLoadState() {
        mDownloadFinished = true;
    }

    protected void resetDownState() {
        mDownloadFinished = false;
    }
}
