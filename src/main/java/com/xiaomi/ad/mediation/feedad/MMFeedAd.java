/*
 * Base of every feed wrapper: abstract getters supply the ad's text, app details, images and video
 * for the app to render, and registerView binds the app's views and stores the interaction
 * listener. Wrappers report DSP events through the notify methods, which forward to the
 * interaction or download listener and do nothing while that listener is null. The destroyed flag
 * lives here, so a wrapper that overrides destroy must call super.destroy for isDestroyed to turn
 * true. The video report hooks are empty by default.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.MMBaseAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.List;

/**
 * A loaded feed ad of one DSP; each DSP's wrapper extends it. The app renders it from the getters
 * and binds its views with registerView; the wrapper hands the DSP's events to the listeners the
 * app gave there and in setDownLoadListener.
 */
public abstract class MMFeedAd extends MMBaseAd {
    protected boolean mDownloading;
    /**
     * Set only by destroy and never cleared, so once true it stays true.
     */
    private boolean mDestroyed;
    /**
     * Stored by registerView; null until then, so shown, click and error notices before it are
     * dropped.
     */
    protected FeedAdInteractionListener mInteractionListener;
    protected FeedAdAppDownLoadListener mDownLoadListener;

    public MMFeedAd(Context context, AdInternalConfig config) {
        super(context, config);
    }

    public abstract String getDspName();

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getCTAText();

    public abstract String getBrand();

    public abstract String getAppName();

    public abstract String getPackageName();

    public abstract String getAppVersion();

    public abstract String getDeveloperName();

    public abstract String getPrivacyUrl();

    public abstract String getPermissionUrl();

    public abstract int getInteractionType();

    public abstract int getPatternType();

    public abstract Bitmap getAdLogo();

    public abstract MMAdImage getIcon();

    public abstract List<MMAdImage> getImageList();

    public abstract String getVideoCoverImage();

    /** In ms. */
    public abstract long getVideoDuration();

    public abstract View getVideoView(Context context);

    public abstract void resume();

    /** The video's URL where the app plays it itself; null when the DSP plays it. */
    public String getVideoUrl() {
        return null;
    }

    /**
     * Only sets the flag isDestroyed reads; a wrapper overriding this to free DSP resources must
     * call super for that flag to change.
     */
    public void destroy() {
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * Keeps only the interaction listener; the views, layout params and video listener are ignored
     * here and matter only to an override, which must call super or notifyAdShown and the others
     * stay silent.
     */
    public void registerView(Context context, ViewGroup parent, View renderView, List<View> interactionViews,
                             List<View> detailDialogViews, FrameLayout.LayoutParams dislikeIconSize,
                             FeedAdInteractionListener interactionListener, FeedAdVideoListener videoListener) {
        mInteractionListener = interactionListener;
    }

    /**
     * Replaces any earlier download listener; passing null silences the download notices.
     */
    public void setDownLoadListener(FeedAdAppDownLoadListener downLoadListener) {
        mDownLoadListener = downLoadListener;
    }

    // Reports of a video the app plays itself (getVideoUrl); a DSP that wants them overrides these.
    public void reportVideoStart() {
    }

    public void reportVideoAutoStart() {
    }

    public void reportVideoPause(long current) {
    }

    public void reportVideoContinue(long current) {
    }

    public void reportVideoBreak(long current) {
    }

    public void reportVideoFinish() {
    }

    public void reportVideoError(long current, int errorCode, int extraCode) {
    }

    public void reportVideoStartError(int errorCode, int extraCode) {
    }

    /**
     * Each notify method passes this ad along, so one listener can serve several feed ads and tell
     * them apart.
     */
    protected void notifyAdShown() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdShown(this);
        }
    }

    protected void notifyAdClicked() {
        if (mInteractionListener != null) {
            mInteractionListener.onAdClicked(this);
        }
    }

    protected void notifyAdError(MMAdError error) {
        if (mInteractionListener != null) {
            mInteractionListener.onAdError(this, error);
        }
    }

    protected void notifyAppIdle() {
        if (mDownLoadListener != null) {
            mDownLoadListener.onIdle(this);
        }
    }

    /**
     * progress goes through unchanged from the wrapper; no range is checked here.
     */
    protected void notifyDownloadProgress(int progress) {
        if (mDownLoadListener != null) {
            mDownLoadListener.onDownloadProgress(this, progress);
        }
    }

    protected void notifyDownloadPause() {
        if (mDownLoadListener != null) {
            mDownLoadListener.onDownloadPaused(this);
        }
    }

    protected void notifyDownloadFailed() {
        if (mDownLoadListener != null) {
            mDownLoadListener.onDownloadFailed(this);
        }
    }

    protected void notifyDownloadFinished() {
        if (mDownLoadListener != null) {
            mDownLoadListener.onDownloadFinished(this);
        }
    }

    protected void notifyInstalled() {
        if (mDownLoadListener != null) {
            mDownLoadListener.onInstalled(this);
        }
    }

    /**
     * onAdError carries the MMAdError the wrapper built, for instance one from MMAdError.dspError
     * with the DSP's code as text.
     */
    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    public interface FeedAdAppDownLoadListener {
        void onIdle(MMFeedAd ad);

        void onDownloadProgress(MMFeedAd ad, int progress);

        void onDownloadPaused(MMFeedAd ad);

        void onDownloadFailed(MMFeedAd ad);

        void onDownloadFinished(MMFeedAd ad);

        void onInstalled(MMFeedAd ad);
    }

    /**
     * Taken by registerView but not stored by this base class; only an override can call it.
     */
    public interface FeedAdVideoListener {
        void onVideoLoaded(int duration);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onProgressUpdate(long current, long duration);

        void onVideoCompleted();

        void onVideoError(MMAdError error);
    }
}
