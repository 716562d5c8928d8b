package com.miui.zeus.mimo.sdk.ad.reward;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * The reward template an ad names in its templateType (the constant's name); TEMPLATE_DEFAULT for
 * any other name. The TEMPLATE_6 pages show the app's icon and screenshots.
 */
public enum RewardTemplateType {
    TEMPLATE_DEFAULT(false), TEMPLATE_6(true), TEMPLATE_6_HORIZONTAL(true);

    private final boolean needsAppIcon;

    RewardTemplateType(boolean needsAppIcon) {
        this.needsAppIcon = needsAppIcon;
    }

    public static RewardTemplateType typeOf(BaseAdInfo ad) {
        for (RewardTemplateType type : values()) {
            if (type.name().equals(ad.getTemplateType())) {
                return type;
            }
        }
        // A null or unknown templateType gives TEMPLATE_DEFAULT, which needs no app icon.
        return TEMPLATE_DEFAULT;
    }

    public boolean isNeedDownloadAppIconResource() {
        return needsAppIcon;
    }
}
