/*
 * Looks up a Settings.Global value named by StringDecoder and hands it to the callback at once, on
 * the calling thread.
 */
package app.deviceid;

import android.content.Context;
import android.provider.Settings;

/** Reads the device id from a global setting. */
public class SettingsIdFetcher {
    public final Context context;

    public SettingsIdFetcher(Context context) {
        this.context = context;
    }

    public void fetchId(DeviceIdProvider.IdCallback callback) {
        String id = Settings.Global.getString(context.getContentResolver(),
                (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        // The lookup runs even with no callback; a setting that is absent reaches the callback as
        // null.
        if (callback != null) {
            callback.onResult(id);
        }
    }
}
