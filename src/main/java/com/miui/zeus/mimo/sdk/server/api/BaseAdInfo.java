/*
 * Holds one ad's server data together with the state set while it is shown. Gson fills the
 * non-transient fields from the server's JSON; the transient ones (the cached image, video, icon
 * and screenshot paths, and the click event type) are set later through their setters. Besides
 * plain getters, the class derives a few values: the skip mode with a default, whether the skip
 * button shows at a video position, whether the ad has a video, the DSP weights as an org.json
 * array, and the H5 template from the nested detail.
 */
package com.miui.zeus.mimo.sdk.server.api;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * One ad as the ad server sends it (JSON keys are the field names); the local file paths and the
 * click state are set on the phone and are not part of the JSON.
 */
public class BaseAdInfo {
    /**
     * The key under which the shown pages find the ad and its listener, as in the reward page's
     * AdFeedbackReporter and RewardVideoCache lookups.
     */
    private long id;
    /**
     * Passed by the reward page as the second argument of its BaseAdTracker.
     */
    private String upId;
    private String adPassBack;
    /**
     * Compared with the constant names of the template enums: an unknown or null name gives
     * TEMPLATE_1 for banners, TEMPLATE_DEFAULT for reward pages and null for interstitials. It
     * also selects the interstitial and reward end page layouts through AdViewLayouts.
     */
    private String templateType;
    private int adStyle;
    private int targetType;
    private String title;
    private String summary;
    private String buttonName;
    private String bannerText;
    private String adMark;
    private String brand;
    private String assetImageUrl;
    private String iconUrl;
    /**
     * A null or empty value makes isVideoAd false.
     */
    private String videoUrl;
    private List<String> imageList;
    private List<String> appScreenshotUrls;
    private String appName;
    private String templateAppName;
    private String appDeveloper;
    private String appVersion;
    private String appPrivacy;
    private String appPermission;
    private float appRatingScore;
    private String appCommentNum;
    private String totalDownloadNum;
    private String apkSize;
    private List<String> appTags;
    private String packageName;
    private String deeplink;
    private String actionUrl;
    private String landingPageUrl;
    private String floatCardData;
    private String jumpTargetType;
    private String validationInfo;
    /**
     * When set, ClickEventType maps button clicks to CLICK_AUTO_DOWNLOAD and clicks on other areas
     * to CLICK_NO_AUTO_DOWNLOAD; the ad mark and countdown stay CLICK_DISABLE either way.
     */
    private boolean appDownloadAd;
    private boolean aa;
    private boolean popupActivate;
    private boolean useMsaDiskLruCache;
    private boolean useAppElements;
    private boolean verticalAd;
    private boolean rewardAutoSkip;
    /**
     * Boxed so that a value missing from the JSON stays null and getSkipMode can fall back to the
     * caller's default.
     */
    private Integer skipMode;
    /**
     * In seconds; zero or less makes isShowSkipButton use the caller's default seconds instead.
     */
    private int skipTime;
    private long refreshInterval;
    private int circulationMaxTime;
    /**
     * Kept as a Gson array; getDspWeight converts it to org.json.
     */
    private JsonArray dspWeight;
    private List<String> clickMonitorUrls;
    private List<String> viewMonitorUrls;
    private List<String> playMonitorUrls;
    private List<String> stopMonitorUrls;
    private List<String> finishMonitorUrls;
    private Parameters parameters;
    private SdkAdDetail sdkAdDetail;
    /**
     * The class name recorded by setLaunchActivity; null when no activity was given.
     */
    private String downloadStartActivityClassName;
    private long downloadStartTime;
    /**
     * Filled once the image is cached; the interstitial decodes it as its picture, and the reward
     * end page uses it when no video frame was kept.
     */
    private transient String imgLocalPath;
    /**
     * The reward page finishes with onAdFailed when this is null or empty.
     */
    private transient String videoLocalPath;
    /**
     * Decoded as the icon on the reward end page.
     */
    private transient String iconLocalPath;
    private transient Map<String, String> appScreenshotsLocalPath;
    private transient ClickEventType clickEventType;

    /** The activation-popup settings of an app ad; times in seconds. */
    public static class Parameters {
        /**
         * Kept as the strings the server sends.
         */
        public String popStyle;
        public String popExposedTime;
        public String popExposedIntervalTime;
        public String installCacheTime;
        public String popScene;
    }

    public static class SdkAdDetail {
        public String h5Template;
    }

    /** A copy through the ad's JSON: the server fields only. */
    public BaseAdInfo cloneByJson() {
        // The copy is built from JSON text, so it is a new object with its own lists and nested
        // objects.
        return GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(this), BaseAdInfo.class);
    }

    public static int getSkipMode(BaseAdInfo info, int defaultMode) {
        // Unboxes only when set: with skipMode absent the result is defaultMode, and with skipMode
        // 2 the result is 2 whatever defaultMode is.
        return info == null || info.skipMode == null ? defaultMode : info.skipMode;
    }

    /**
     * Whether the skip button shows at this video position: once the ad's skip time (else the
     * default) has played; a video no longer than that leaves it to the caller's fallback.
     */
    public boolean isShowSkipButton(long position, long duration, int defaultSeconds, boolean fallback) {
        // The seconds are widened to long before multiplying by 1000, so a large skipTime cannot
        // overflow int; for example, skipTime 0 with default 5 gives 5000 ms.
        long skipMillis = (skipTime > 0 ? skipTime : defaultSeconds) * 1000L;
        // A duration of zero or less skips this check. For example, 5000 ms against a 4000 ms
        // video returns the fallback, while against a 15000 ms video position 6000 gives true and
        // position 3000 gives false.
        if (duration > 0 && skipMillis >= duration) {
            return fallback;
        }
        return position >= skipMillis;
    }

    public boolean isVideoAd() {
        return !TextUtils.isEmpty(videoUrl);
    }

    public CharSequence getAdMarkSpannable() {
        return adMark;
    }

    public JSONArray getDspWeight() {
        try {
            // Rebuilds the array from the Gson array's JSON text; a null field, or text that
            // org.json cannot parse, gives null.
            return dspWeight == null ? null : new JSONArray(dspWeight.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public String getH5Template() {
        // Null when the server sent no sdkAdDetail.
        return sdkAdDetail == null ? null : sdkAdDetail.h5Template;
    }

    public void setLaunchActivity(Activity activity) {
        // Keeps only the class name, not the activity, and stores null for a null activity.
        downloadStartActivityClassName = activity == null ? null : activity.getClass().getName();
    }

    public String getDownloadStartActivityClassName() {
        return downloadStartActivityClassName;
    }

    public long getId() {
        return id;
    }

    public String getUpId() {
        return upId;
    }

    public String getAdPassBack() {
        return adPassBack;
    }

    public String getTemplateType() {
        return templateType;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getBannerText() {
        return bannerText;
    }

    public String getAdMark() {
        return adMark;
    }

    public String getBrand() {
        return brand;
    }

    public String getAssetImageUrl() {
        return assetImageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public List<String> getAppScreenshotUrls() {
        return appScreenshotUrls;
    }

    public String getAppName() {
        return appName;
    }

    public String getTemplateAppName() {
        return templateAppName;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppPrivacy() {
        return appPrivacy;
    }

    public String getAppPermission() {
        return appPermission;
    }

    public float getAppRatingScore() {
        return appRatingScore;
    }

    public String getAppCommentNum() {
        return appCommentNum;
    }

    public String getTotalDownloadNum() {
        return totalDownloadNum;
    }

    public String getApkSize() {
        return apkSize;
    }

    public List<String> getAppTags() {
        return appTags;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getFloatCardData() {
        return floatCardData;
    }

    public String getJumpTargetType() {
        return jumpTargetType;
    }

    public String getValidationInfo() {
        return validationInfo;
    }

    public boolean isAppDownloadAd() {
        return appDownloadAd;
    }

    public boolean isAA() {
        return aa;
    }

    public boolean isPopupActivate() {
        return popupActivate;
    }

    public boolean isUseMsaDiskLruCache() {
        return useMsaDiskLruCache;
    }

    public boolean isUseAppElements() {
        return useAppElements;
    }

    public boolean isVerticalAd() {
        return verticalAd;
    }

    public boolean rewardAutoSkip() {
        return rewardAutoSkip;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public int getCirculationMaxTime() {
        return circulationMaxTime;
    }

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public List<String> getPlayMonitorUrls() {
        return playMonitorUrls;
    }

    public List<String> getStopMonitorUrls() {
        return stopMonitorUrls;
    }

    public List<String> getFinishMonitorUrls() {
        return finishMonitorUrls;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public void setImgLocalPath(String path) {
        imgLocalPath = path;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String path) {
        videoLocalPath = path;
    }

    public String getIconLocalPath() {
        return iconLocalPath;
    }

    public void setIconLocalPath(String path) {
        iconLocalPath = path;
    }

    public Map<String, String> getAppScreenshotsLocalPath() {
        return appScreenshotsLocalPath;
    }

    public void setAppScreenshotsLocalPath(Map<String, String> paths) {
        appScreenshotsLocalPath = paths;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long time) {
        downloadStartTime = time;
    }

    public ClickEventType getClickEventType() {
        return clickEventType;
    }

    public void setClickEventType(ClickEventType type) {
        clickEventType = type;
    }
}
