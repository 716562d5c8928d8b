package sdk.adsdk.ugen.engine.widget;

import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a widget of the UGen template engine (the engine is outside the project): the view
 * made from one node of a template ({"type", "id", "width", "height", ...}), its child widgets and
 * the data it was bound to.
 */
public class UGenWidget<T extends View> {
    protected final T view;
    private final JSONObject node;
    private final UGenWidget<?> parent;
    private final List<UGenWidget<?>> children = new ArrayList<>();
    private JSONObject data;
    private int index;

    public UGenWidget(T view, JSONObject node, UGenWidget<?> parent) {
        this.view = view;
        this.node = node;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /** This widget or one under it; null when none has that id. */
    @SuppressWarnings("unchecked")
    public UGenWidget<View> findWidgetById(String id) {
        if (id.equals(getId())) {
            return (UGenWidget<View>) this;
        }
        for (UGenWidget<?> child : children) {
            UGenWidget<View> found = child.findWidgetById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The position of the list item this widget shows. */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getId() {
        return node.optString("id");
    }

    public UGenWidget getParent() {
        return parent;
    }

    public T getView() {
        return view;
    }

    /** As in layout params: -1 match parent (the default), -2 wrap content, else px. */
    public int getWidth() {
        return node.optInt("width", -1);
    }

    public int getHeight() {
        return node.optInt("height", -1);
    }
}
