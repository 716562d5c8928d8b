package com.jd.ad.sdk.bean;

import java.util.List;

/**
 * The creative of an ad: texts, image(s), where a click leads and the tracking URLs. The click
 * flag "1" opens the link; on a feed template "2" shows the download button.
 */
public class AdMaterial {
    private String adId;
    private String title;
    private String clickFlag;
    private String deepLink;
    private String clickUrl;
    private String downloadUrl;
    private String imageUrl;
    private List<AdImage> images;
    private List<String> showUrls;
    private List<String> clickUrls;
    private double videoDuration;

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * getInteractionType, getActionType, getClickType and getDeepLinkFlag all return this same
     * click flag.
     */
    public String getClickFlag() {
        return clickFlag;
    }

    public String getInteractionType() {
        return clickFlag;
    }

    public String getActionType() {
        return clickFlag;
    }

    public String getClickType() {
        return clickFlag;
    }

    public String getDeepLinkFlag() {
        return clickFlag;
    }

    public String getDeepLink() {
        return deepLink;
    }

    /** The landing page. */
    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * getLinkUrl and getWebUrl return the same landing page as getClickUrl.
     */
    public String getLinkUrl() {
        return clickUrl;
    }

    public String getWebUrl() {
        return clickUrl;
    }

    /** The app download of a feed template's download button. */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * getUrl and getImageUrl return the single image URL, while getItems and getImages return the
     * image list.
     */
    public String getUrl() {
        return imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<AdImage> getItems() {
        return images;
    }

    public List<AdImage> getImages() {
        return images;
    }

    public List<String> getShowUrls() {
        return showUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    /**
     * The length is in seconds, and is 0 for an image ad.
     */
    public double getVideoDuration() {
        return videoDuration;
    }
}
