package my.floatView;

import android.content.Context;

public class Utils {
    /**
     * The id of the layout resource with this name, 0 when there is none.
     */
    public static int getLayout(Context context, String layoutName) {
        // Looked up by name at runtime. Passing the 0 of a missing layout to inflate throws
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }
}
