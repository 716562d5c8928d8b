package com.jd.ad.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jd.ad.sdk.model.AdContext;
import com.jd.ad.sdk.state.ExposureState;
import com.jd.ad.sdk.template.AdDataHelper;
import com.jd.ad.sdk.util.LinkUtils;

import org.json.JSONException;

import java.util.List;

/**
 * The ad server's answer: {"code", "message", "extra", "adGroup": {"items": [AdItem...]}}; code 0
 * means ads. Each response keeps the exposure state of the ad it brings.
 */
public class AdResponse {
    private static final Gson GSON = new Gson();

    private int code;
    private String message;
    private String extra;
    private AdGroup adGroup;
    /**
     * Gson builds the object through its no-argument constructor, so parsed responses get this
     * state too. Being transient keeps it out of the JSON.
     */
    private final transient ExposureState exposureState = new ExposureState();

    /**
     * Gson's parse errors become JSONException, so callers handle one type. Empty input makes Gson
     * return null, which is also turned into a JSONException.
     */
    public static AdResponse parse(String json) throws JSONException {
        AdResponse response;
        try {
            response = GSON.fromJson(json, AdResponse.class);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        if (response == null) {
            throw new JSONException("empty response");
        }
        return response;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AdGroup getAdGroup() {
        return adGroup;
    }

    public AdGroup getAdData() {
        return adGroup;
    }

    /**
     * getScene, getResponseId and getRequestId all return the exposure state, not ids.
     */
    public ExposureState getScene() {
        return exposureState;
    }

    public ExposureState getResponseId() {
        return exposureState;
    }

    public ExposureState getRequestId() {
        return exposureState;
    }

    public static String getExtra(AdResponse response) {
        return response != null ? response.extra : null;
    }

    /** The show tracking URLs of a material. */
    public static String[] collectUrls(AdMaterial material) {
        // The result is null for a null material or one without show URLs. Otherwise it is a fresh
        // array copied from the list.
        return material != null && material.getShowUrls() != null ? material.getShowUrls().toArray(new String[0]) : null;
    }

    /** The click tracking URLs of a material, with their macros resolved from the touch context. */
    public static String[] collectUrls(AdMaterial material, AdContext context) {
        // The click URLs are copied into an array, and then their macros are filled from the touch
        // context.
        return material != null && material.getClickUrls() != null
                ? LinkUtils.resolveMacros(material.getClickUrls().toArray(new String[0]), context) : null;
    }

    public static String[] getUrls(AdMaterial material) {
        return collectUrls(material);
    }

    public static String[] getUrls(AdMaterial material, AdContext context) {
        return collectUrls(material, context);
    }

    /** The video length of the first material, in seconds; 0 for image ads. */
    public static double getVideoDuration(AdResponse response) {
        // Only the first material counts; when the helper finds no material, the duration is 0.
        AdMaterial material = AdDataHelper.getFirstAdGroup(response);
        return material != null ? material.getVideoDuration() : 0;
    }

    public static class AdGroup {
        private List<AdItem> items;

        public List<AdItem> getItems() {
            return items;
        }

        public List<AdItem> getAdItems() {
            return items;
        }
    }
}
