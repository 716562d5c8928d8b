package sdk.adsdk.ugen.engine.list.view;

import android.view.View;

import sdk.adsdk.ugen.engine.widget.UGenWidget;

/** Stand-in for the UGen template engine's list listener (outside the project): an item comes on or goes off screen. */
public interface ItemActiveListener {
    void onActive(UGenWidget<View> item);

    void onDeActive(UGenWidget<View> item);
}
