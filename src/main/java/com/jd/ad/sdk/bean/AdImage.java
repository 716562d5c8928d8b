/*
 * Holds one image's url, type and index. setUrl and setData both write the same url field, which
 * getUrl and getImageUrl both return.
 */
package com.jd.ad.sdk.bean;

/** One image of a material. */
public class AdImage {
    private String url;
    private String type;
    private String index;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
