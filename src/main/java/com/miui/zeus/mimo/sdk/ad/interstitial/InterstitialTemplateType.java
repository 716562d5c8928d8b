package com.miui.zeus.mimo.sdk.ad.interstitial;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * The interstitial template an ad names in its templateType (the constant's name). Every template
 * shows the app's icon; the landscape ones have a big button that does not pulse.
 */
public enum InterstitialTemplateType {
    TEMPLATE_GH, TEMPLATE_DEFAULT_GH, TEMPLATE_8_HORIZONTAL, TEMPLATE_CD, TEMPLATE_CD_HORIZONTAL,
    TEMPLATE_DEFAULT_CD, TEMPLATE_DEFAULT_CD_HORIZONTAL;

    public static InterstitialTemplateType typeOf(BaseAdInfo ad) {
        for (InterstitialTemplateType type : values()) {
            if (type.name().equals(ad.getTemplateType())) {
                return type;
            }
        }
        // Unlike the banner and reward types, a null or unknown templateType gives null here, so
        // callers must check it.
        return null;
    }

    public boolean isNeedDownloadAppIconResource() {
        return true;
    }

    public boolean isButtonBigStyle() {
        // This is true for TEMPLATE_8_HORIZONTAL, TEMPLATE_CD_HORIZONTAL and
        // TEMPLATE_DEFAULT_CD_HORIZONTAL.
        return name().endsWith("HORIZONTAL");
    }

    /** The five-elements row lies over the video, and wants a shadow, in a horizontal ad. */
    public boolean isFiveElementsHasShadowLayer(boolean horizontalAd) {
        return horizontalAd;
    }
}
