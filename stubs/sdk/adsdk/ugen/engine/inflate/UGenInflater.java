package sdk.adsdk.ugen.engine.inflate;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.ugeno.video.VideoWidget;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.adsdk.ugen.engine.list.view.ListItem;
import sdk.adsdk.ugen.engine.list.view.ListWidget;
import sdk.adsdk.ugen.engine.widget.UGenWidget;
import sdk.adsdk.ugen.engine.widget.image.ImageWidget;

/**
 * Stand-in for the UGen template engine (outside the project; it renders the templates that the
 * ad server sends): it builds widgets from a template node by its "type": "list" (ListWidget),
 * "box" (a column of "children"), "text" and "button" ("text", where ${key} is the bound data's
 * value), "image" ("src": a drawable's name) and "video" (VideoWidget, "text" as for text). A tap on
 * a node with "click" goes to the click listener with that value; other types are unknown
 * (inflate gives null).
 */
public class UGenInflater {
    private static final Pattern FIELD = Pattern.compile("\\$\\{([^}]*)}");
    private final Context context;
    private WidgetClickListener clickListener;
    private UGenWidget<View> root;
    private JSONObject rootNode;

    public UGenInflater(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public UGenWidget<View> inflate(JSONObject template) {
        rootNode = template;
        root = "list".equals(template.optString("type"))
                ? new ListWidget(this, new ScrollView(context), template)
                : (UGenWidget<View>) build(template, null, null);
        return root;
    }

    public void setClickListener(WidgetClickListener listener) {
        clickListener = listener;
    }

    /** Binds the root of the template to the data. */
    public void bindData(JSONObject data) {
        root.setData(data);
    }

    /** The widget of a list item: the entry of "items" whose name hashes to its view type, else the first. */
    @SuppressWarnings("unchecked")
    public UGenWidget<View> inflateItem(ListWidget list, ListItem item) {
        JSONObject templates = rootNode.optJSONObject("items");
        JSONObject node = null;
        for (Iterator<String> names = templates.keys(); names.hasNext(); ) {
            String name = names.next();
            if (node == null || name.hashCode() == item.viewType) {
                node = templates.optJSONObject(name);
            }
        }
        return (UGenWidget<View>) build(node, list, item.getData());
    }

    private UGenWidget<?> build(JSONObject node, UGenWidget<?> parent, JSONObject data) {
        String text = bind(node.optString("text"), data);
        UGenWidget<?> widget;
        switch (node.optString("type")) {
            case "box":
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                widget = new UGenWidget<>(box, node, parent);
                JSONArray children = node.optJSONArray("children");
                for (int i = 0; children != null && i < children.length(); i++) {
                    box.addView(build(children.optJSONObject(i), widget, data).getView());
                }
                break;
            case "text":
                TextView label = new TextView(context);
                label.setText(text);
                label.setTextColor(Color.BLACK);
                widget = new UGenWidget<>(label, node, parent);
                break;
            case "button":
                Button button = new Button(context);
                button.setText(text);
                widget = new UGenWidget<>(button, node, parent);
                break;
            case "image":
                ImageView image = new ImageView(context);
                image.setImageResource(context.getResources().getIdentifier(node.optString("src"), "drawable",
                        context.getPackageName()));
                widget = new ImageWidget(image, node, parent);
                break;
            case "video":
                widget = new VideoWidget(new TextView(context), node, parent, text);
                break;
            default:
                return null;
        }
        widget.setData(data);
        String click = node.optString("click");
        if (!click.isEmpty()) {
            UGenWidget<?> clicked = widget;
            widget.getView().setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onClick(clicked, click);
                }
            });
        }
        return widget;
    }

    private static String bind(String text, JSONObject data) {
        Matcher field = FIELD.matcher(text);
        StringBuffer bound = new StringBuffer();
        while (field.find()) {
            field.appendReplacement(bound, Matcher.quoteReplacement(data == null ? "" : data.optString(field.group(1))));
        }
        return field.appendTail(bound).toString();
    }
}
