/*
 * Reads the query parameters of an ad click URL into string fields through parse, which also keeps
 * the whole URL as sourceUrl. Each query-backed field maps to one key. The getters and setters
 * expose the same public state, and offset and extraInfo are set only from outside.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.click;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Ugen 广告点击链接信息
 */
public class ClickInfo {
    /**
     * Like every query-backed field, this is null when the URL lacks its key.
     */
    public String adId;

    public String source;

    public String clickId;

    public String inOgs;

    public String creativeType;

    public String inTfs;

    public String extra;

    public String keyword;

    public String oceanEngineVid;

    public String trafficSource;

    public String originalSource;

    public String pd;

    public String toutiaoParams;

    // 原始的点击数据链接
    public String sourceUrl;

    public int offset;

    public String extraInfo;


    /**
     * @param url 需要解析的 url
     */
    public static ClickInfo parse(String url) {
        // A null or empty url gives null instead of an object whose fields are all null.
        if (TextUtils.isEmpty(url)) return null;
        // offset and extraInfo are never filled by parse: offset stays 0 and extraInfo stays null
        // until set.
        ClickInfo clickInfo = new ClickInfo();
        // Uri.parse does not validate, so a malformed string still yields a Uri. getQueryParameter
        // decodes percent-escapes and returns the first value when a key repeats. An opaque URI
        // such as "mailto:x?adid=1" makes getQueryParameter throw UnsupportedOperationException,
        // which propagates to the caller.
        final Uri uri = Uri.parse(url);

        // Keys match exactly and case-sensitively, so a URL carrying "adId" leaves adId null.
        clickInfo.setAdId(uri.getQueryParameter("adid"));
        clickInfo.setClickId(uri.getQueryParameter("clickid"));
        clickInfo.setCreativeType(uri.getQueryParameter("creativetype"));
        clickInfo.setExtra(uri.getQueryParameter("extra"));
        clickInfo.setInOgs(uri.getQueryParameter("in_ogs"));
        clickInfo.setInTfs(uri.getQueryParameter("in_tfs"));
        clickInfo.setKeyword(uri.getQueryParameter("keyword"));
        clickInfo.setOceanEngineVid(uri.getQueryParameter("oceanenginevid"));
        clickInfo.setOriginalSource(uri.getQueryParameter("original_source"));
        clickInfo.setPd(uri.getQueryParameter("pd"));
        clickInfo.setSource(uri.getQueryParameter("source"));
        clickInfo.setTrafficSource(uri.getQueryParameter("traffic_source"));
        // sourceUrl keeps the raw string with its escapes, unlike the decoded parameter values.
        clickInfo.setSourceUrl(url);
        // The "_toutiao_params" value is stored as one string that nothing here splits or parses.
        clickInfo.setToutiaoParams(uri.getQueryParameter("_toutiao_params"));

        return clickInfo;
    }


    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setInOgs(String inOgs) {
        this.inOgs = inOgs;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public void setInTfs(String inTfs) {
        this.inTfs = inTfs;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOceanEngineVid(String oceanEngineVid) {
        this.oceanEngineVid = oceanEngineVid;
    }

    public void setTrafficSource(String trafficSource) {
        this.trafficSource = trafficSource;
    }

    public void setOriginalSource(String originalSource) {
        this.originalSource = originalSource;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public void setToutiaoParams(String toutiaoParams) {
        this.toutiaoParams = toutiaoParams;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getToutiaoParams() {
        return toutiaoParams;
    }


    public String getExtra() {
        return extra;
    }

    public String getSource() {
        return source;
    }

    public String getInOgs() {
        return inOgs;
    }

    public String getInTfs() {
        return inTfs;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getOceanEngineVid() {
        return oceanEngineVid;
    }

    public String getOriginalSource() {
        return originalSource;
    }

    public String getPd() {
        return pd;
    }

    public String getTrafficSource() {
        return trafficSource;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * extraInfo has no getter here, so it is read only through the public field.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

}
