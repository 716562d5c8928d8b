package com.jd.ad.sdk.request;

/** What the host may read of a loaded ad: its id and the server's extra data. */
public class AdInfo {
    /**
     * Plain holder. Both fields stay null until their setters run.
     */
    private String extra;
    private String adId;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
