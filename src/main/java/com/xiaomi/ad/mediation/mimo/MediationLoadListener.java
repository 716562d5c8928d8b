package com.xiaomi.ad.mediation.mimo;

import org.json.JSONArray;

/**
 * What the load listeners of the "mimo" adapters share: the DSP weights that the loaded ad hands
 * back to the mediation (the formats set them by reflection, on their adapter's listener only).
 */
public abstract class MediationLoadListener {
    /**
     * Null until a format sets it, and getDspWeight returns null in that case.
     */
    private JSONArray dspWeight;

    public void setDspWeight(JSONArray dspWeight) {
        this.dspWeight = dspWeight;
    }

    public JSONArray getDspWeight() {
        return dspWeight;
    }
}
