/*
 * Base of the draw express wrappers: it adds to MMActionAd the view the DSP renders, its video and
 * download listeners, and the destroy and tracking hooks each wrapper supplies. Show, click and
 * dismiss still go through the MMActionAd listener that show stores.
 */
package com.xiaomi.ad.mediation.drawad;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.mediation.MMActionAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;

/**
 * A draw ad that its DSP renders itself (express); the app puts its view in its feed and show
 * renders it there. Wrappers call super.show first.
 */
public abstract class MMDrawExpressAd extends MMActionAd<MMDrawExpressAd.AdDrawExpressActionListener> {
    public MMDrawExpressAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public abstract View getAdView();

    public abstract int getInteractionType();

    public abstract void setCanInterruptVideoPlay(boolean canInterrupt);

    public abstract void setDownLoadListener(DrawAdDownLoadListener listener);

    public abstract void setVideoAdListener(DrawVideoAdListener listener);

    /**
     * Releases the DSP's ad; unlike MMFeedAd.destroy, no destroyed flag is kept here.
     */
    public abstract void onDestroy();

    public abstract DspLoadAction.DspAd generateTrackAd();

    /**
     * Adds nothing to ActionListener; it only types the listener that show takes.
     */
    public interface AdDrawExpressActionListener extends MMActionAd.ActionListener {
    }

    /**
     * Given to the wrapper by setDownLoadListener; each callback receives the ad whose app
     * download changed state.
     */
    public interface DrawAdDownLoadListener {
        void onIdle(MMDrawExpressAd ad);

        void onDownLoadProgress(MMDrawExpressAd ad, int progress);

        void onDownloadFailed(MMDrawExpressAd ad);

        void onDownLoadFinished(MMDrawExpressAd ad);

        void onInstalled(MMDrawExpressAd ad);
    }

    public interface DrawVideoAdListener {
        void onVideoAdComplete();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoLoad();
    }
}
