package ad.mediation.config;

import com.google.gson.JsonParseException;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The mediation config: for each of the app's tag ids, the DSPs to try in order, each with the
 * placement id it knows the slot by. JSON:
 * {"md5":"...","tags":{"TAG":[{"dsp":"mimo","placementId":"..."}, ...]}}
 */
public class MediationConfig {
    public String md5;
    public Map<String, List<DspEntry>> tags;

    public static class DspEntry {
        public String dsp;
        public String placementId;
    }

    /** The parsed config, null when the text is not one. */
    public static MediationConfig fromJson(String json) {
        try {
            MediationConfig config = GsonHolder.getGson().fromJson(json, MediationConfig.class);
            // A config without tags counts as none, so entries can use tags without a null check.
            return config == null || config.tags == null ? null : config;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public List<DspEntry> entries(String tagId) {
        // An unknown tag id gives an empty list, not null; a known one gives the config's own
        // list, not a copy.
        List<DspEntry> entries = tags.get(tagId);
        return entries == null ? Collections.emptyList() : entries;
    }
}
