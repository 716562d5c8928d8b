/*
 * Resolves resource ids by name and type with Resources.getIdentifier, searching the package of
 * the given context, or of AppContext's Application when no context is passed. Each public method
 * fixes one type (layout, id, drawable, color, anim or style), and several are only aliases of
 * another.
 */
package app.ad.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resource ids looked up by name in the app's package (the ad code ships no R of its own).
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    private static int id(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and callers get
        // that 0 as it is.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int id(String name, String type) {
        // Needs AppContext.setContext to have run, and searches the app's package rather than that
        // of a view's context.
        return id(AppContext.getContext(), name, type);
    }

    public static int getLayoutId(String name) {
        return id(name, "layout");
    }

    public static int getLayout(String name) {
        return getLayoutId(name);
    }

    public static int getLayoutId(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getId(String name) {
        return id(name, "id");
    }

    public static int getViewId(String name) {
        return getId(name);
    }

    public static int getResourceId(String name) {
        return getId(name);
    }

    public static int getDrawableId(String name) {
        return id(name, "drawable");
    }

    public static int getDrawableId(Context context, String name) {
        return id(context, name, "drawable");
    }

    public static Drawable getDrawable(Context context, String name) {
        // A missing drawable gives id 0, and Context.getDrawable then throws
        // Resources.NotFoundException.
        return context.getDrawable(getDrawableId(context, name));
    }

    public static int getColorId(String name) {
        return id(name, "color");
    }

    public static int getAnimId(String name) {
        return id(name, "anim");
    }

    public static int getStyleId(String name) {
        return id(name, "style");
    }
}
