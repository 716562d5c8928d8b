/*
 * Wraps a Bytedance express draw-feed ad. It exposes the ad's view, maps its interaction type, and
 * relays download and video events to listeners the app supplies, tracking each of them on the
 * way. show() renders the ad. The download callbacks share the downloading flag and the base
 * class's mDownloadFinished: DOWNLOAD_START is tracked once, DOWNLOAD_SUCCESS only after a tracked
 * start, and INSTALL_SUCCESS only while mDownloadFinished is set. The TTNativeAd and draw-video
 * callbacks do nothing. Show, click and dismiss reach the base class only through the public
 * onAdShow, reportClick and reportDismissed methods.
 */
package ad.mediation.bytedance;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.xiaomi.ad.mediation.drawad.MMDrawExpressAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;
import com.xiaomi.ad.mediation.internal.track.DspLoadAction;

public class ToutiaoDrawExpressAd extends MMDrawExpressAd implements TTDrawFeedAd.DrawVideoListener, TTNativeAd.AdInteractionListener {


    /**
     * None of the methods null-check this field, so it must be set before any of them is called.
     */
    public TTNativeExpressAd expressAd;
    /**
     * Set when the first progress event tracks DOWNLOAD_START, and cleared on finish, so
     * DOWNLOAD_SUCCESS is tracked only after a start was tracked.
     */
    public boolean downloading = false;

    public ToutiaoDrawExpressAd(TTNativeExpressAd expressAd, Context context, AdInternalConfig config) {
        super(context, config);
        this.expressAd = expressAd;
    }

    @Override
    public View getAdView() {
        return expressAd.getExpressAdView();
    }

    @Override
    public int getInteractionType() {
        // map the SDK's interaction type to the mediation interaction type
        int type = 0;
        // SDK 4 becomes 1 and 5 becomes 4, 2 and 3 stay the same, and any other value gives 0.
        switch (expressAd.getInteractionType()) {
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 1;
                break;
            case 5:
                type = 4;
                break;
        }
        return type;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        expressAd.setCanInterruptVideoPlay(canInterrupt);
    }

    @Override
    public void setDownLoadListener(final DrawAdDownLoadListener listener) {
        // Every callback passes this wrapper, not the SDK ad, to the app's listener.
        expressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                listener.onIdle(ToutiaoDrawExpressAd.this);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // DOWNLOAD_START is tracked once, whether or not the size is known yet.
                if (!downloading) {
                    downloading = true;
                    trackInteraction("DOWNLOAD_START");
                }
                if (totalBytes <= 0) {
                    listener.onDownLoadProgress(ToutiaoDrawExpressAd.this, 0);
                } else {
                    // The percentage is computed in long and truncated, so 250 of 1000 bytes gives
                    // 25, and large files do not overflow int before the division.
                    listener.onDownLoadProgress(ToutiaoDrawExpressAd.this, (int) (100 * currBytes / totalBytes));
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                listener.onDownloadFailed(ToutiaoDrawExpressAd.this);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                // Called on every finish, even when no start was tracked.
                setDownLoadState();
                if (downloading) {
                    downloading = false;
                    trackInteraction("DOWNLOAD_SUCCESS");
                }
                listener.onDownLoadFinished(ToutiaoDrawExpressAd.this);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                // The install is tracked only when the download-finished state is set, and
                // resetDownState runs first. The app's listener is told of the install in every
                // case.
                if (mDownloadFinished) {
                    resetDownState();
                    trackInteraction("INSTALL_SUCCESS");
                }
                listener.onInstalled(ToutiaoDrawExpressAd.this);
            }
        });
    }

    @Override
    public void setVideoAdListener(final DrawVideoAdListener videoAdListener) {
        expressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onClickRetry() {
            }

            @Override
            public void onVideoAdComplete() {
                // Load, start, finish and failure are tracked before they are forwarded. Pause,
                // continue and progress are only forwarded, and retry is ignored.
                trackInteraction("VIDEO_FINISH");
                videoAdListener.onVideoAdComplete();
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                // The SDK's extra code becomes the error message string.
                trackErrorAction("VIDEO_FAIL", errorCode, "" + extraCode);
                videoAdListener.onVideoError(errorCode, extraCode);
            }

            @Override
            public void onVideoAdStartPlay() {
                trackInteraction("VIDEO_START");
                videoAdListener.onVideoAdStartPlay();
            }

            @Override
            public void onVideoAdPaused() {
                videoAdListener.onVideoAdPaused();
            }

            @Override
            public void onVideoAdContinuePlay() {
                videoAdListener.onVideoAdContinuePlay();
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                videoAdListener.onProgressUpdate(current, duration);
            }

            @Override
            public void onVideoLoad() {
                trackInteraction("VIDEO_LOADED");
                videoAdListener.onVideoLoad();
            }
        });
    }

    @Override
    public void show(final AdDrawExpressActionListener listener) {
        super.show(listener);
        // The express ad renders into its own view, which the app puts in its feed (getAdView).
        expressAd.render();
    }

    @Override
    public String getDspName() {
        return "bytedance";
    }

    @Override
    public void onDestroy() {
        // Destroys the SDK ad without a null check.
        expressAd.destroy();
    }

    @Override
    public DspLoadAction.DspAd generateTrackAd() {
        return new DspLoadAction.DspAd();
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        // do nothing
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        // do nothing
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        // do nothing
    }

    /**
     * A no-argument overload, separate from the listener's onAdShow(TTNativeAd), which does
     * nothing.
     */
    public void onAdShow() {
        notifyAdShow();
    }

    public void reportClick() {
        notifyAdClicked();
    }

    public void reportDismissed() {
        notifyAdDismissed();
    }

    @Override
    public void onClick() {
        // do nothing
    }

    @Override
    public void onClickRetry() {
        // do nothing
    }
}
