/*
 * Reads an ad response for its first slot's materials and turns them into image entries, request
 * JSON, an ad id and tracking URL lists, and builds the container view that records touches. The
 * static getters walk from the response through the ad group and first slot to its materials,
 * returning null at any missing or empty level. The instance methods read the stored response and
 * share touchListener, which within this class only createTouchView assigns, so a view must be
 * created before macro resolution or click URL collection receive a touch context.
 */
package com.jd.ad.sdk.template;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.jd.ad.sdk.request.AdRequest;
import com.jd.ad.sdk.bean.AdItem;
import com.jd.ad.sdk.bean.AdImage;
import com.jd.ad.sdk.bean.AdMaterial;
import com.jd.ad.sdk.bean.AdResponse;
import com.jd.ad.sdk.model.AdContext;
import com.jd.ad.sdk.view.TouchView;
import com.jd.ad.sdk.util.JsonUtil;
import com.jd.ad.sdk.util.LinkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdDataHelper {

    /**
     * Touch context passed to macro resolution and click URL collection; null until
     * createTouchView runs, and each later call replaces it with a fresh AdContext.
     */
    public AdContext touchListener;
    public AdResponse adResponse;

    public AdDataHelper(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    /**
     * Null when the response or its ad group is missing; otherwise the ad group's items, which may
     * still be null or empty.
     */
    public static List<AdItem> getSlots(AdResponse resp) {
        return resp != null && resp.getAdGroup() != null ? resp.getAdGroup().getItems() : null;
    }

    /**
     * First material of the first slot, or null; getAdId, getClickUrls and getShowUrls all read
     * through this.
     */
    public static AdMaterial getFirstAdGroup(AdResponse resp) {
        List<AdMaterial> materials = getMaterials(resp);
        return materials != null && !materials.isEmpty() ? materials.get(0) : null;
    }

    public static List<AdMaterial> getMaterials(AdResponse resp) {
        List<AdItem> slots = getSlots(resp);
        // Only the first slot is consulted and later slots are ignored; an empty materials list
        // also yields null, so callers never get an empty list from here.
        return slots != null && !slots.isEmpty() && // slots非空
                resp.getAdGroup().getItems().get(0).getMaterialGroup() != null && // 第一个slot有MaterialGroup
                resp.getAdGroup().getItems().get(0).getMaterialGroup().getMaterials() != null && // MaterialGroup中有materials
                !resp.getAdGroup().getItems().get(0).getMaterialGroup().getMaterials().isEmpty() ? // materials非空
                resp.getAdGroup().getItems().get(0).getMaterialGroup().getMaterials() : null;
    }

    public static List<AdImage> getAllAdItems(AdResponse resp) {
        // A null response gives null, but a response with no usable materials gives an empty list,
        // so callers must handle both.
        if (null == resp) {
            return null;
        }

        List<AdMaterial> materials = getMaterials(resp);
        List<AdImage> items = new ArrayList<>();
        if (null != materials && !materials.isEmpty()) {
            List<AdImage> current;
            for (int i = 0; i < materials.size(); i++) {
                // Passing the running size as index numbers URL entries by position: if material A
                // has no URL and carries 3 items, then a following material B with a URL gets
                // index "3". Entries taken from a material's own item list keep whatever index
                // they already hold.
                current = getAdItemsAt(materials.get(i), items.size());
                if (null != current && !current.isEmpty()) {
                    items.addAll(current);
                }
            }
        }
        return items;
    }

    public static List<AdImage> getAdItems(AdMaterial material) {
        return getAdItemsAt(material, 0);
    }

    public static List<AdImage> getAdItemsAt(AdMaterial material, int index) {
        // A non-empty URL wins over the material's item list and becomes a single AdImage carrying
        // that URL and the index as a string; otherwise the material's items are returned and
        // index is unused. A null material gives null.
        List<AdImage> items = null;
        if (material != null) {
            String url = material.getUrl();
            if (!TextUtils.isEmpty(url)) {
                items = new ArrayList<>();
                AdImage baseData = new AdImage();
                baseData.setData(url);
                baseData.setIndex(String.valueOf(index));
                items.add(baseData);
            } else {
                items = material.getItems();
            }
        }
        return items;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public String buildRequestJson(AdRequest req) {
        JSONObject json = new JSONObject();
        // The adt value is the ad type's ordinal, so reordering that enum's constants changes what
        // is sent; a null request throws NullPointerException.
        JsonUtil.put(json, "pid", req.getPid());
        JsonUtil.put(json, "adt", req.getAdType().ordinal());
        return json.toString();
    }

    /**
     * 将text中的macro替换掉
     *
     * @param text 文本
     * @return 替换macro后的文本
     */
    public String transformString(String text) {
        return LinkUtils.resolveMacros(text, touchListener);
    }

    /**
     * 将 texts 中的macro替换掉
     *
     * @param texts 文本
     * @return 替换macro后的文本
     */
    public String[] transformStrings(String[] texts) {
        return LinkUtils.resolveMacros(texts, touchListener);
    }

    /**
     * 创建视图容器: transparent, it records the touches on the ad for the macros of its links.
     */
    public FrameLayout createContainer(Context context) {
        FrameLayout frameLayout = createTouchView(context);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        return frameLayout;
    }

    public TouchView createTouchView(Context context) {
        TouchView view = new TouchView(context);
        // The assignment replaces touchListener, so macros and click URLs use the touches of this
        // newest view, not of any earlier one.
        view.setTouchPositionListener(touchListener = new AdContext());
        return view;
    }

    /** The ad id of the first material, or null. */
    public String getAdId() {
        AdMaterial material = getFirstAdGroup(adResponse);
        return material != null ? material.getAdId() : null;
    }

    public String[] getClickUrls() {
        // Unlike getShowUrls, passes the touch context along with the first material.
        return AdResponse.collectUrls(getFirstAdGroup(adResponse), touchListener);
    }

    /**
     * 获取未经替换macro的曝光监测urls
     *
     * @return 曝光监测urls
     */
    public String[] getShowUrls() {
        return AdResponse.collectUrls(getFirstAdGroup(adResponse));
    }

    public double getDuration() {
        return AdResponse.getVideoDuration(adResponse);
    }
}
