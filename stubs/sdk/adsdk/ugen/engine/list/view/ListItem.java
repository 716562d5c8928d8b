package sdk.adsdk.ugen.engine.list.view;

import org.json.JSONObject;

/** Stand-in for an item of the UGen template engine's list (outside the project): its data and view type. */
public class ListItem {
    private final JSONObject data;
    public final int viewType;

    public ListItem(JSONObject data, int viewType) {
        this.data = data;
        this.viewType = viewType;
    }

    public JSONObject getData() {
        return data;
    }
}
