/*
 * Adapts a NativeUnifiedADData to the MMFeedAd interface. Getters translate the native pattern
 * type, images and app info into mediation values. registerView wraps the caller's render view in
 * a NativeAdContainer and binds the ad to it; for video ads it also binds the MediaView that
 * getVideoView created, found by its tag. Native callbacks become notify and trackInteraction
 * calls on the base class. handleAppStatus maps app status codes to download notifications, using
 * the base-class flags mDownloading and mDownloadFinished. It runs first when setDownLoadListener
 * is called and again on each onADStatusChanged after registerView.
 */
package reward.tencent;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import app.ad.layout.Logger2;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.internal.loader.AdInternalConfig;

import java.util.ArrayList;
import java.util.List;

public class TencentFeedAd extends MMFeedAd {

    public NativeUnifiedADData adData;

    public TencentFeedAd(NativeUnifiedADData adData, Context context, AdInternalConfig config) {
        super(context, config);
        this.adData = adData;
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public String getDeveloperName() {
        NativeUnifiedADAppMiitInfo appInfo = adData.getAppMiitInfo();
        // When getAppMiitInfo returns null, this getter and the next three return null instead of
        // throwing.
        return appInfo == null ? null : appInfo.getAuthorName();
    }

    @Override
    public String getAppName() {
        NativeUnifiedADAppMiitInfo appInfo = adData.getAppMiitInfo();
        return appInfo == null ? null : appInfo.getAppName();
    }

    @Override
    public String getAppVersion() {
        NativeUnifiedADAppMiitInfo appInfo = adData.getAppMiitInfo();
        return appInfo == null ? null : appInfo.getVersionName();
    }

    @Override
    public String getPrivacyUrl() {
        NativeUnifiedADAppMiitInfo appInfo = adData.getAppMiitInfo();
        return appInfo == null ? null : appInfo.getPrivacyAgreement();
    }

    @Override
    public String getPermissionUrl() {
        return null;
    }

    @Override
    public MMAdImage getIcon() {
        return new MMAdImage(adData.getIconUrl());
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    @Override
    public String getDescription() {
        return adData.getDesc();
    }

    @Override
    public int getPatternType() {
        // Maps native pattern types to mediation types: 1→3, 2→5, 3→4, 4→1, and anything else→0.
        // registerView checks for 5, which comes only from native type 2, to decide whether to
        // bind a video MediaView.
        switch (adData.getAdPatternType()) {
            case 1 :
                return 3;
            case 2 :
                return 5;
            case 3 :
                return 4;
            case 4 :
                return 1;
            default :
                return 0;
        }
    }

    @Override
    public List<MMAdImage> getImageList() {
        List<String> imgList = new ArrayList<>();
        int patternType = adData.getAdPatternType();
        // Types 1, 2 and 4 each contribute the single main image URL, type 3 contributes its whole
        // image list, and any other type adds nothing.
        if (patternType == 2 || patternType == 4) {
            imgList.add(adData.getImgUrl());
        } else if (patternType == 1) {
            imgList.add(adData.getImgUrl());
        } else if (patternType == 3) {
            imgList.addAll(adData.getImgList());
        }
        // No URLs is reported as null, not as an empty list. This also happens for type 3 when
        // getImgList is empty.
        if (imgList.size() == 0) {
            return null;
        }
        List<MMAdImage> result = new ArrayList<>();
        // One width and height is applied to every image. For example, a type 3 ad with three URLs
        // gives three MMAdImage entries that share the same size.
        int width = adData.getPictureWidth();
        int height = adData.getPictureHeight();
        for (String url : imgList) {
            result.add(new MMAdImage(url, width, height));
        }
        return result;
    }

    @Override
    public String getCTAText() {
        return adData.getCTAText();
    }

    @Override
    public int getInteractionType() {
        // 1 for app ads and 0 otherwise; the same isAppAd test gates handleAppStatus.
        return adData.isAppAd() ? 1 : 0;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public String getDspName() {
        return "tencent";
    }

    @Override
    public View getVideoView(Context context) {
        // registerView finds the view inside renderView by this tag. A MediaView without the tag
        // is never bound.
        MediaView mediaView = new MediaView(context);
        mediaView.setTag("tencentMediaView");
        return mediaView;
    }

    @Override
    public long getVideoDuration() {
        // Returns 0 when adData is null; the next getter returns an empty string in that case.
        return adData != null ? adData.getVideoDuration() : 0;
    }

    @Override
    public String getVideoCoverImage() {
        return adData != null ? adData.getImgUrl() : "";
    }

    @Override
    public String getBrand() {
        return "";
    }

    @Override
    public void destroy() {
        super.destroy();
        // super.destroy runs before the native data is released.
        adData.destroy();
    }

    @Override
    public void resume() {
        adData.resume();
    }

    @Override
    public void setDownLoadListener(FeedAdAppDownLoadListener downLoadListener) {
        super.setDownLoadListener(downLoadListener);
        // Pushes the current app status to the new listener at once, instead of waiting for the
        // next onADStatusChanged.
        handleAppStatus(adData);
    }


    @Override
    public void registerView(Context context, ViewGroup parent, View renderView, List<View> interactionViews, List<View> detailDialogViews, FrameLayout.LayoutParams dislikeIconSize, FeedAdInteractionListener adInteractionListener, FeedAdVideoListener videoListener) {
        super.registerView(context, parent, renderView, interactionViews, detailDialogViews, dislikeIconSize, adInteractionListener, videoListener);
        // An existing tagged container is reused, so a second registerView call does not wrap
        // renderView again.
        NativeAdContainer adContainer = parent.findViewWithTag("ad_container_tag");
        if (adContainer == null) {
            // The index is read before renderView is removed so the wrapper can go back in the
            // same slot; for example, child 2 stays child 2. A negative index means renderView is
            // not a direct child of parent, and nothing is wrapped or bound.
            final int childIndex = parent.indexOfChild(renderView);
            if (childIndex < 0) {
                return;
            }
            parent.removeView(renderView);
            adContainer = new NativeAdContainer(context);
            adContainer.setTag("ad_container_tag");
            // The wrapper takes over renderView's layout params, so it occupies the same space,
            // and renderView then fills the wrapper.
            adContainer.setLayoutParams(renderView.getLayoutParams());
            renderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adContainer.addView(renderView);
            // The container takes renderView's place among parent's children.
            parent.addView(adContainer, childIndex);
        }
        // Captured so the anonymous listeners call notify and track methods on this ad.
        final TencentFeedAd feedAd = this;
        adData.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADClicked() {
                feedAd.notifyAdClicked();
                feedAd.trackInteraction("CLICK");
            }

            @Override
            public void onADError(AdError adError) {
                feedAd.notifyAdError(MMAdError.dspError(adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADExposed() {
                feedAd.notifyAdShown();
                feedAd.trackInteraction("VIEW");
            }

            @Override
            public void onADStatusChanged() {
                // Routes the new status through the static helpers into handleAppStatus, the same
                // path setDownLoadListener uses.
                updateAppStatus(feedAd, getAdData(feedAd));
            }
        });
        // The ad is bound to the wrapper, not to renderView. interactionViews and dislikeIconSize
        // are passed through unchanged.
        adData.bindAdToView(context, adContainer, dislikeIconSize, interactionViews);
        // 视频组件
        if (getPatternType() == 5) {
            // Only mediation type 5, which is native type 2, binds video; all the playback options
            // come from mConfig.
            VideoOption videoOption = buildVideoOption();
            MediaView mediaView = renderView.findViewWithTag("tencentMediaView");
            // Without a tagged MediaView inside renderView the method returns here, which also
            // skips the CTA binding below.
            if (mediaView == null) {
                return;
            }
            adData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    Logger2.d("TencentFeedAd", "onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    Logger2.d("TencentFeedAd", "onVideoLoading");
                    feedAd.trackInteraction("VIDEO_LOADING");
                }

                @Override
                public void onVideoReady() {
                    Logger2.d("TencentFeedAd", "onVideoReady duration: + " + adData.getVideoDuration());
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    Logger2.d("TencentFeedAd", "onVideoLoaded");
                    feedAd.trackInteraction("VIDEO_LOADED");
                    // The caller's videoListener may be null. Each forwarding callback checks for
                    // that, and tracking still happens either way.
                    if (videoListener != null) {
                        videoListener.onVideoLoaded(videoDuration);
                    }
                }

                @Override
                public void onVideoStart() {
                    Logger2.d("TencentFeedAd", "onVideoStart");
                    feedAd.trackInteraction("VIDEO_START");
                    if (videoListener != null) {
                        videoListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPause() {
                    Logger2.d("TencentFeedAd", "onVideoPause");
                    if (videoListener != null) {
                        videoListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoResume() {
                    Logger2.d("TencentFeedAd", "onVideoResume");
                    if (videoListener != null) {
                        videoListener.onVideoResume();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    Logger2.d("TencentFeedAd", "onVideoCompleted");
                    feedAd.trackInteraction("VIDEO_FINISH");
                    if (videoListener != null) {
                        videoListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    Logger2.d("TencentFeedAd", "onVideoError code is " + adError.getErrorCode() + "error is " + adError.getErrorMsg());
                    feedAd.trackErrorAction("VIDEO_FAIL", adError.getErrorCode(), adError.getErrorMsg());
                    if (videoListener != null) {
                        // The native error is rebuilt as an MMAdError with the same code and
                        // message.
                        MMAdError mmAdError = new MMAdError(adError.getErrorCode());
                        mmAdError.errorMessage = adError.getErrorMsg();
                        videoListener.onVideoError(mmAdError);
                    }
                }

                @Override
                public void onVideoStop() {
                    Logger2.d("TencentFeedAd", "onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    Logger2.d("TencentFeedAd", "onVideoClicked");
                }

            });
        }
        // 互动组件视图
        if (detailDialogViews != null && !detailDialogViews.isEmpty() && !TextUtils.isEmpty(getCTAText())) {
            // CTA views are bound only when detailDialogViews has entries and getCTAText is
            // non-empty.
            adData.bindCTAViews(detailDialogViews);
        }
    }

    /**
     * Config value 0 maps to ALWAYS, 1 to WIFI, and any other value to NEVER.
     */
    public final int getAutoPlayPolicy() {
        // 将配置的视频自动播放策略映射为 VideoOption.AutoPlayPolicy
        switch (mConfig.videoAutoPlayPolicy) {
            case 0 :
                return VideoOption.AutoPlayPolicy.ALWAYS;
            case 1 :
                return VideoOption.AutoPlayPolicy.WIFI;
            default :
                return VideoOption.AutoPlayPolicy.NEVER;
        }
    }

    /**
     * registerView calls this when it binds a video MediaView; every option is read from mConfig
     * at that moment.
     */
    public final VideoOption buildVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        return builder.setAutoPlayPolicy(getAutoPlayPolicy()) // 设置播放策略
                .setAutoPlayMuted(mConfig.videoAutoPlayMuted) // 自动播放时是否为静音
                .setNeedCoverImage(mConfig.videoNeedCoverImage) // 是否需要封面缩略图
                .setNeedProgressBar(mConfig.videoNeedProgressBar) // 是否需要进度条
                .setEnableDetailPage(mConfig.videoEnableDetailPage) // 是否开启详情页
                .setEnableUserControl(mConfig.videoEnableUserControl) // 是否启动用户暂停/播放视频操作
                .build();
    }

    /**
     * Does nothing for non-app ads. Statuses 0 and 2 both count as idle, and codes not listed here
     * are ignored.
     */
    public final void handleAppStatus(NativeUnifiedADData nativeUnifiedADData) {
        if (nativeUnifiedADData.isAppAd()) {
            switch (nativeUnifiedADData.getAppStatus()) {
                case 0 :
                case 2 :
                    notifyAppIdle();
                    break;
                case 1 : // 已安装
                    // INSTALL_SUCCESS is tracked only while mDownloadFinished is true.
                    // notifyInstalled is sent for every installed status.
                    if (mDownloadFinished) {
                        resetDownState();
                        trackInteraction("INSTALL_SUCCESS");
                    }
                    notifyInstalled();
                    break;
                case 4 : // 下载中
                    mDownloading = true;
                    // DOWNLOAD_START is tracked only for progress of exactly 0. A download first
                    // reported at, say, 35 is shown as progress but never tracked as started.
                    if (nativeUnifiedADData.getProgress() == 0) {
                        trackInteraction("DOWNLOAD_START");
                    }
                    notifyDownloadProgress(nativeUnifiedADData.getProgress());
                    break;
                case 8 : // 下载完成
                    setDownLoadState();
                    // DOWNLOAD_SUCCESS requires that a downloading status (4) was seen first on
                    // this object. Clearing mDownloading stops a repeated status 8 from tracking
                    // it twice.
                    if (mDownloading) {
                        mDownloading = false;
                        Logger2.d("TencentFeedAd", "track ACTION_DOWNLOAD_SUCCESS");
                        trackInteraction("DOWNLOAD_SUCCESS");
                    }
                    notifyDownloadFinished();
                    break;
                case 16 : // 下载失败
                    notifyDownloadFailed();
                    break;
                case 32 : // 下载暂停
                    notifyDownloadPause();
                    break;
                default :
            }
        }
    }

    /**
     * Static accessors that the listener in registerView uses to feed status changes into
     * handleAppStatus.
     */
    public static NativeUnifiedADData getAdData(TencentFeedAd feedAd) {
        return feedAd.adData;
    }

    public static void updateAppStatus(TencentFeedAd feedAd, NativeUnifiedADData nativeUnifiedADData) {
        feedAd.handleAppStatus(nativeUnifiedADData);
    }
}
