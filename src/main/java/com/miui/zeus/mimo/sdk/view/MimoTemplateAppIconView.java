package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ad.layout.RoundOutlineProvider;

/**
 * The app's icon with round corners.
 */
public class MimoTemplateAppIconView extends ImageView {
    public MimoTemplateAppIconView(Context context) {
        super(context);
    }

    /** A new icon view for the parent. */
    public static MimoTemplateAppIconView create(ViewGroup parent) {
        return new MimoTemplateAppIconView(parent.getContext());
    }

    /** Shows the icon file with corners of the radius in px. */
    public void setIcon(String localPath, int radius) {
        // decodeFile gives null for a missing or unreadable file, which leaves the view empty.
        setImageBitmap(BitmapFactory.decodeFile(localPath));
        // The clip to the outline is what rounds the drawn corners; without it the outline only
        // shapes the shadow.
        setOutlineProvider(new RoundOutlineProvider(radius));
        setClipToOutline(true);
    }
}
