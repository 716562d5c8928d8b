/*
 * Reads the id by reflection through android.os.SystemProperties.get, with the key StringDecoder
 * returns.
 */
package app.deviceid;

import android.content.Context;

/** Reads the device id from a system property. */
public class PropertyIdFetcher {
    public final Context context;

    public PropertyIdFetcher(Context context) {
        this.context = context;
    }

    public String fetchId() {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        } catch (Exception e) {
            // A missing class or method, or any failed call, gives null.
            return null;
        }
    }
}
