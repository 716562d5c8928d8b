package com.bytedance.sdk.openadsdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad of the "bytedance" group as its ad server sends it (a JSON item): what the reward page,
 * the splash and the ad-list page read of it. The settings the server sends with the ad (end-card,
 * playable and countdown flags; durations in ms) are read from the same object by the *Utils
 * classes beside this one.
 */
public class AdModel {
    /**
     * Shared, not copied. The set* methods, and callers writing into getSearchParams, change this
     * object.
     */
    public final JSONObject json;

    public AdModel(JSONObject json) {
        this.json = json;
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("desc");
    }

    /** The landing page a click opens. */
    public String getClickUrl() {
        return json.optString("click");
    }

    /** 4 downloads an app. */
    public int getInteractionType() {
        return json.optInt("interaction");
    }

    /** 1 portrait, 2 landscape. */
    public int getOrientation() {
        // 1 (portrait) when orientation is missing.
        return json.optInt("orientation", 1);
    }

    public float getAspectRatio() {
        // 0 when aspect_ratio is missing.
        return (float) json.optDouble("aspect_ratio", 0);
    }

    /** 2 is an express (template) ad. */
    public int getRenderType() {
        return json.optInt("render_type");
    }

    /** 1 no bar, 3 the new bar, else the default bar. */
    public int getWidgetStyle() {
        return json.optInt("widget_style");
    }

    /** 1 shows no end card. */
    public int getEndCardMode() {
        return json.optInt("end_card_mode");
    }

    /** In ms. */
    public int getEndCardCountdown() {
        return json.optInt("end_card_countdown");
    }

    public String getLogExtra() {
        return json.optString("log_extra");
    }

    public JSONObject getExtraData() {
        // Null when extra_data is missing or not an object.
        return json.optJSONObject("extra_data");
    }

    /** The label of the page's close control once it may skip. */
    public String getSkipConfig() {
        return json.optString("skip_text");
    }

    /** The click URL of the ad-list page, with its query. */
    public String getLuPageInfo() {
        return json.optString("lu_page");
    }

    /** The model's own object, so that what a caller writes into it stays with the ad. */
    public JSONObject getSearchParams() {
        // Null when search_params is missing or not an object, so callers must check before
        // writing.
        return json.optJSONObject("search_params");
    }

    public void setSearchAdId(String id) {
        put("search_ad_id", id);
    }

    public void setSearchParamsJson(String params) {
        put("search_params_json", params);
    }

    /** 0 opens the landing page in the SDK's web page. */
    public void setOpenMode(int mode) {
        // Stored under open_mode; the value is not checked here.
        put("open_mode", mode);
    }

    public String getEventTag() {
        return json.optString("tag");
    }

    /** 2 reports the show only after the ad rendered. */
    public int getShowMode() {
        return json.optInt("show_mode");
    }

    /**
     * JSONException becomes unchecked, so the setters declare nothing. A null value removes the
     * key.
     */
    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }
}
