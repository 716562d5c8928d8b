/*
 * Adapts a Bytedance TTFeedAd to the mediation feed-ad API. The constructor copies the icon and
 * images into MMAdImage objects, and the getters read creative fields and optional compliance info
 * from the SDK ad. registerView gives the click views to the SDK with this object as the
 * interaction listener. For the video pattern it also installs a video listener that tracks events
 * and forwards them to the app's FeedAdVideoListener. After setDownLoadListener, this object also
 * receives download events. These share the downloading flag and the base class's
 * mDownloadFinished, so start, success and install are each tracked at most once per cycle. The
 * report* methods run the base implementation and then repeat the call on the SDK's custom video,
 * when one exists.
 */
package ad.mediation.bytedance;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import app.ad.layout.Logger2;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoFeedAd extends MMFeedAd implements TTNativeAd.AdInteractionListener, TTAppDownloadListener {

    /**
     * Never null; it is empty when the SDK gives no images.
     */
    public List<MMAdImage> imageList;
    /**
     * Stays null when the SDK ad has no icon.
     */
    public MMAdImage icon;
    public TTFeedAd feedAd;
    /**
     * Set true by the pause callback and false by start and continue.
     */
    public boolean paused;
    /**
     * True from the first progress event that tracks DOWNLOAD_START until the finish that tracks
     * DOWNLOAD_SUCCESS.
     */
    public boolean downloading;

    public ToutiaoFeedAd(TTFeedAd feedAd, Context context, AdInternalConfig config) {
        super(context, config);
        downloading = false;
        this.feedAd = feedAd;
        TTImage ttImage = feedAd.getIcon();
        if (ttImage != null) {
            icon = new MMAdImage(ttImage.getImageUrl(), ttImage.getWidth(), ttImage.getHeight());
        }
        List<TTImage> images = this.feedAd.getImageList();
        imageList = new ArrayList<>();
        if (images != null) {
            for (TTImage image : images) {
                MMAdImage img = new MMAdImage(image.getImageUrl(), image.getWidth(), image.getHeight());
                imageList.add(img);
            }
        }
    }

    @Override
    public String getDspName() {
        return "bytedance";
    }

    @Override
    public void destroy() {
        // The base class is destroyed first, then the SDK ad.
        super.destroy();
        if (this.feedAd != null) {
            feedAd.destroy();
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public String getPrivacyUrl() {
        // Each compliance getter returns null when the SDK gives no compliance info.
        ComplianceInfo info = feedAd.getComplianceInfo();
        return info == null ? null : info.getPrivacyUrl();
    }

    @Override
    public String getPermissionUrl() {
        return null; // do not support
    }

    @Override
    public String getAppName() {
        ComplianceInfo info = feedAd.getComplianceInfo();
        return info == null ? null : info.getAppName();
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public String getTitle() {
        return feedAd.getTitle();
    }

    @Override
    public String getDescription() {
        return feedAd.getDescription();
    }

    @Override
    public String getCTAText() {
        return null; // do not support
    }

    @Override
    public int getInteractionType() {
        // map the SDK's interaction type to the mediation interaction type
        int type = 0;
        // SDK 4 becomes 1 and 5 becomes 4, 2 and 3 stay the same, and others give 0.
        switch (feedAd.getInteractionType()) {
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
    public String getAppVersion() {
        ComplianceInfo info = feedAd.getComplianceInfo();
        return info == null ? null : info.getAppVersion();
    }

    @Override
    public String getDeveloperName() {
        ComplianceInfo info = feedAd.getComplianceInfo();
        return info == null ? null : info.getDeveloperName();
    }

    @Override
    public String getBrand() {
        return feedAd.getSource();
    }

    @Override
    public Bitmap getAdLogo() {
        return feedAd.getAdLogo();
    }

    @Override
    public int getPatternType() {
        // map the SDK's image mode to the mediation pattern type; 5 means video
        switch (feedAd.getImageMode()) {
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 4;
            case 5:
            case 15:
                return 5;
            default:
                return 0;
        }
    }

    @Override
    public MMAdImage getIcon() {
        return this.icon;
    }

    @Override
    public List<MMAdImage> getImageList() {
        return this.imageList;
    }

    @Override
    public String getVideoCoverImage() {
        // Returns the cover image URL, or an empty string when there is no cover.
        if (this.feedAd != null && this.feedAd.getVideoCoverImage() != null) {
            return this.feedAd.getVideoCoverImage().getImageUrl();
        }
        return "";
    }

    @Override
    public String getVideoUrl() {
        if (this.feedAd.getCustomVideo() != null) {
            return feedAd.getCustomVideo().getVideoUrl();
        }
        return "";
    }

    @Override
    public long getVideoDuration() {
        if (this.feedAd != null) {
            // The SDK duration times 1000, truncated; for example 15.5 becomes 15500. It returns 0
            // when there is no SDK ad.
            return (long) (this.feedAd.getVideoDuration() * 1000);
        }
        return 0L;
    }

    @Override
    public void setDownLoadListener(FeedAdAppDownLoadListener downLoadListener) {
        // The app's listener is stored in the base class, and then this object is registered with
        // the SDK. The download callbacks below fire only after this call.
        super.setDownLoadListener(downLoadListener);
        feedAd.setDownloadListener(this);
    }

    @Override
    public View getVideoView(Context context) {
        // The context argument is not used; the SDK supplies the view.
        return feedAd.getAdView();
    }

    @Override
    public void registerView(Context context, ViewGroup container, View creativeView, List<View> clickViews, List<View> creativeViewList,
                             FrameLayout.LayoutParams layoutParams, FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        super.registerView(context, container, creativeView, clickViews, creativeViewList, layoutParams, listener, videoListener);
        // With no click views, the SDK is not given this object as its interaction listener in
        // this call.
        if (clickViews != null && !clickViews.isEmpty()) {
            feedAd.registerViewForInteraction(container, clickViews, creativeViewList, this);
        }
        // The video listener is set only for the video pattern (5).
        if (getPatternType() == 5) {
            final ToutiaoFeedAd wrapper = this;
            feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoAdStartPlay(TTFeedAd ad) {
                    Logger2.d("ToutiaoFeedAd", "onVideoAdStartPlay");
                    paused = false;
                    trackInteraction("VIDEO_START");
                    // Tracking happens even when videoListener is null; only the forwarding is
                    // skipped.
                    if (videoListener != null) {
                        videoListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ad) {
                    paused = true;
                    Logger2.d("ToutiaoFeedAd", "onVideoAdPaused");
                    if (videoListener != null) {
                        videoListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ad) {
                    paused = false;
                    Logger2.d("ToutiaoFeedAd", "onVideoAdContinuePlay");
                    if (videoListener != null) {
                        videoListener.onVideoResume();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        Logger2.d("ToutiaoFeedAd", "onProgressUpdate: current= " + current + ", duration= " + duration);
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoLoad(TTFeedAd ad) {
                    // 视频加载
                    Logger2.d("ToutiaoFeedAd", "onVideoLoad");
                    trackInteraction("VIDEO_LOADED");
                    if (videoListener != null) {
                        // In ms, as getVideoDuration gives it.
                        videoListener.onVideoLoaded((int) wrapper.getVideoDuration());
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    // 视频错误
                    Logger2.d("ToutiaoFeedAd", "onVideoError code is " + errorCode + "error is " +extraCode);
                    trackErrorAction("VIDEO_FAIL", errorCode, "" + extraCode);
                    if (videoListener != null) {
                        // The SDK error code becomes the MMAdError code, and the extra code
                        // becomes its message.
                        MMAdError error = new MMAdError(errorCode);
                        error.errorMessage = "" + extraCode;
                        videoListener.onVideoError(error);
                    }
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ad) {
                    // 视频播放完成
                    Logger2.d("ToutiaoFeedAd", "onVideoAdComplete");
                    trackInteraction("VIDEO_FINISH");
                    if (videoListener != null) {
                        videoListener.onVideoCompleted();
                    }
                }
            });
        }
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        notifyAdClicked();
        trackInteraction("CLICK");
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        // Creative clicks are handled exactly like plain clicks, so both notify and track CLICK.
        onAdClicked(view, ad);
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        notifyAdShown();
        trackInteraction("VIEW");
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // DOWNLOAD_START is tracked once, whether or not the size is known yet.
        if (!downloading) {
            downloading = true;
            trackInteraction("DOWNLOAD_START");
        }
        // A non-positive total means the size is unknown; progress 0 avoids dividing by zero.
        if (totalBytes <= 0) {
            notifyDownloadProgress(0);
        } else {
            // For example, 333 of 1000 bytes gives 33. The multiplication is done in long before
            // the division.
            notifyDownloadProgress((int) (100 * currBytes / totalBytes));
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        notifyDownloadPause();
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        notifyDownloadFailed();
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Logger2.d("ToutiaoFeedAd", "onDownloadFinished");
        // A finish that arrives after destroy is ignored completely: no state change, tracking or
        // notification.
        if (isDestroyed()) {
            return;
        }
        setDownLoadState();
        if (downloading) {
            downloading = false;
            trackInteraction("DOWNLOAD_SUCCESS");
        }
        notifyDownloadFinished();
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        // The install is tracked only when the download-finished state is set, which
        // resetDownState then clears. Install is always notified.
        if (mDownloadFinished) {
            resetDownState();
            trackInteraction("INSTALL_SUCCESS");
        }
        notifyInstalled();
    }

    @Override
    public void onIdle() {
        notifyAppIdle();
    }

    @Override
    public void reportVideoAutoStart() {
        // Each report* method runs the base implementation first, then the same report on the SDK
        // custom video when one exists.
        super.reportVideoAutoStart();
        if (this.feedAd.getCustomVideo() != null) {
            feedAd.getCustomVideo().reportVideoAutoStart();
        }
    }

    @Override
    public void reportVideoBreak(long curTime) {
        super.reportVideoBreak(curTime);
        if (this.feedAd.getCustomVideo() != null) {
            feedAd.getCustomVideo().reportVideoBreak(curTime);
        }
    }

    @Override
    public void reportVideoContinue(long curTime) {
        super.reportVideoContinue(curTime);
        if (this.feedAd.getCustomVideo() != null) {
            feedAd.getCustomVideo().reportVideoContinue(curTime);
        }
    }

    @Override
    public void reportVideoError(long curTime, int errorCode, int extraCode) {
        super.reportVideoError(curTime, errorCode, extraCode);
        if (this.feedAd.getCustomVideo() != null) {
            feedAd.getCustomVideo().reportVideoError(curTime, errorCode, extraCode);
        }
    }

    @Override
    public void reportVideoFinish() {
        super.reportVideoFinish();
        if (this.feedAd.getCustomVideo() != null) {
            feedAd.getCustomVideo().reportVideoFinish();
        }
    }

    @Override
    public void reportVideoPause(long curTime) {
        super.reportVideoPause(curTime);
        if (this.feedAd.getCustomVideo() != null) {
            feedAd.getCustomVideo().reportVideoPause(curTime);
        }
    }

    @Override
    public void reportVideoStart() {
        super.reportVideoStart();
        if (this.feedAd.getCustomVideo() != null) {
            feedAd.getCustomVideo().reportVideoStart();
        }
    }

    @Override
    public void reportVideoStartError(int errCode, int extraCode) {
        super.reportVideoStartError(errCode, extraCode);
        if (this.feedAd.getCustomVideo() != null) {
            feedAd.getCustomVideo().reportVideoStartError(errCode, extraCode);
        }
    }
}
