/*
 * Turns an ad-list JSON reply into an AdListResponse. parse copies the object entries of "adInfos"
 * into ads, copies the paging fields, and stamps the caller's request time.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.adlist;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告列表解析
 */
public class AdListResponse {

    public boolean hasMore;

    public String extra;

    public String searchId;

    public String webId;

    public List<JSONObject> ads;

    public long requestTime;

    /**
     * Returns null only for null json. Missing string keys become "" via optString, and a missing
     * "hasMore" reads as false.
     */
    public static AdListResponse parse(JSONObject json, long requestTime) {
        if (json == null) return null;
        AdListResponse response = new AdListResponse();
        // Without an "adInfos" array, ads stays null rather than empty.
        JSONArray ads = json.optJSONArray("adInfos");
        if (ads != null) {
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < ads.length(); i++) {
                JSONObject object = ads.optJSONObject(i);
                // Non-object entries are dropped, so [{...}, 3, {...}] yields two ads.
                if (object != null) {
                    list.add(object);
                }
            }
            response.setAds(list);
        }
        response.setExtra(json.optString("extra"));
        response.setSearchId(json.optString("search_id"));
        response.setHasMore(json.optBoolean("hasMore"));
        response.setWebId(json.optString("tt_web_id"));
        response.setRequestTime(requestTime);

        return response;
    }

    public List<JSONObject> getAds() {
        return ads;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setAds(List<JSONObject> ads) {
        this.ads = ads;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public long getRequestTime() {
        return requestTime;
    }
}
