/*
 * Decodes one of two bundled logo drawables into a Bitmap through the app context's resources,
 * returning null when no context is available; nothing is cached, so each call decodes afresh.
 */
package com.jd.ad.sdk.nativeview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import app.ad.layout.AppContext;
import com.xiaomi.ad.mediation.mimonew.R;

public class LogoBitmaps {

    /**
     * 获取无Icon的Logo图标
     *
     * @return logo图标
     */
    @Nullable
    public static Bitmap getNoIconLogo() {
        // The null check guards the getResources call made on the same context.
        return AppContext.getContext() != null
                ? BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                R.drawable.jad_logo_no_ic) : null;
    }

    /**
     * 获取普通Logo
     *
     * @return logo图标
     */
    @Nullable
    public static Bitmap getNormalLogo() {
        return AppContext.getContext() != null
                ? BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                R.drawable.jad_logo_normal) : null;
    }
}
