package sdk.adsdk.ugen.engine.inflate;

import sdk.adsdk.ugen.engine.widget.UGenWidget;

/** Stand-in for the UGen template engine's click listener (outside the project): type is the node's "click". */
public interface WidgetClickListener {
    void onClick(UGenWidget widget, String type);
}
