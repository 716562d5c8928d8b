package com.bytedance.sdk.openadsdk.core.material;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

/** The ad's materials that the page shows beside its end card: its title and text. */
public class MaterialMeta {
    public final String title;
    public final String description;

    /**
     * Copied once. Later changes to the ad's JSON do not reach these fields, and missing keys give
     * empty strings.
     */
    public MaterialMeta(AdModel ad) {
        title = ad.getTitle();
        description = ad.getDescription();
    }
}
