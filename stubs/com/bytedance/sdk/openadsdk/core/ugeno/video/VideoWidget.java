package com.bytedance.sdk.openadsdk.core.ugeno.video;

import android.widget.TextView;

import org.json.JSONObject;

import sdk.adsdk.ugen.engine.widget.UGenWidget;

/**
 * Stand-in for the video widget that the "bytedance" ad SDK gives the UGen template engine (the
 * player is outside the project and decodes nothing here): it shows its video's URL, whether it
 * plays and whether it is muted (it starts muted and paused).
 */
public class VideoWidget extends UGenWidget<TextView> {
    private final String url;
    private boolean playing;
    private boolean muted = true;

    public VideoWidget(TextView view, JSONObject node, UGenWidget<?> parent, String url) {
        super(view, node, parent);
        this.url = url;
        show();
    }

    private void show() {
        view.setText(url + (playing ? " ▶" : " ⏸") + (muted ? " (muted)" : ""));
    }

    public void resume() {
        playing = true;
        show();
    }

    public void pause() {
        playing = false;
        show();
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        show();
    }
}
