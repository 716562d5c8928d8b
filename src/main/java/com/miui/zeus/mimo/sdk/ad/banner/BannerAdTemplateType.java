package com.miui.zeus.mimo.sdk.ad.banner;

import android.graphics.Color;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.ad.layout.ResourceUtils;

/**
 * The banner template an ad names in its templateType (the constant's name; TEMPLATE_1 for any
 * other): TEMPLATE_1 shows the image beside the text, TEMPLATE_2 flips it over the whole banner.
 * The "_app" layouts add the app's five-elements row.
 */
public enum BannerAdTemplateType {
    TEMPLATE_1("mimo_banner_template_1", Color.DKGRAY, false),
    TEMPLATE_2("mimo_banner_template_2", Color.WHITE, true);

    private final String layout;
    private final int fiveElementsTextColor;
    private final boolean fiveElementsShadow;

    BannerAdTemplateType(String layout, int fiveElementsTextColor, boolean fiveElementsShadow) {
        this.layout = layout;
        this.fiveElementsTextColor = fiveElementsTextColor;
        this.fiveElementsShadow = fiveElementsShadow;
    }

    public static BannerAdTemplateType typeOf(BaseAdInfo ad) {
        for (BannerAdTemplateType type : values()) {
            // Only the exact constant name matches. A null or unknown templateType falls through
            // to TEMPLATE_1, but a null ad throws.
            if (type.name().equals(ad.getTemplateType())) {
                return type;
            }
        }
        return TEMPLATE_1;
    }

    public int getLayoutId(boolean useAppElements) {
        // For example, TEMPLATE_2 with app elements loads "mimo_banner_template_2_app".
        return ResourceUtils.getLayoutId(useAppElements ? layout + "_app" : layout);
    }

    public int getFiveElementsTextColor() {
        return fiveElementsTextColor;
    }

    public boolean isFiveElementsHasShadowLayer() {
        return fiveElementsShadow;
    }
}
