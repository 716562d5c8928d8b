package com.jd.ad.sdk.bean;

import java.util.List;

/** One slot of the ad server's answer, with the materials of its ad. */
public class AdItem {
    private MaterialGroup materialGroup;

    public MaterialGroup getMaterialGroup() {
        return materialGroup;
    }

    /**
     * Both getters return the same group. It is null when the slot's JSON had no material group.
     */
    public MaterialGroup getAdMaterialGroup() {
        return materialGroup;
    }

    public static class MaterialGroup {
        private List<AdMaterial> materials;

        public List<AdMaterial> getMaterials() {
            return materials;
        }
    }
}
