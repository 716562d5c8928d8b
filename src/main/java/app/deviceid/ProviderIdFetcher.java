/*
 * Queries a content provider with a fixed URI and one selection argument, and passes the string in
 * a named column of the first row to the callback. fetchId runs the query and closes the cursor;
 * readIdFromCursor pulls out the value.
 */
package app.deviceid;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Fetches device ID from content provider */
public class ProviderIdFetcher {

    public final Context context;

    public ProviderIdFetcher(Context context) {
        this.context = context;
    }

    /** Generic method to read ID from cursor */
    private String readIdFromCursor(Cursor query) {
        String realIdVal = null;

        if (null != query && !query.isClosed()) {
            // The result of moveToFirst is not checked; on an empty cursor the getters below
            // throw, and fetchId's catch then skips the callback.
            query.moveToFirst();

            int idIndex, intIndex, longIndex;
            idIndex = query.getColumnIndex((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
            if (idIndex >= 0) {
                realIdVal = query.getString(idIndex);
            }

            intIndex = query.getColumnIndex((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
            if (intIndex >= 0) {
                // The int and long column values are read and discarded; only the id string is
                // returned.
                query.getInt(intIndex);
            }

            longIndex = query.getColumnIndex((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
            if (longIndex >= 0) {
                query.getLong(longIndex);
            }
        }

        return realIdVal;
    }

    public void fetchId(DeviceIdProvider.IdCallback callback) {
        try {
            // The package lookup's result and any NameNotFoundException are ignored, and the query
            // runs either way.
            context.getPackageManager().getPackageInfo((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}), 0);
        } catch (Exception e) {
        }

        Uri uri = Uri.parse((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = null;
        try {
            query = contentResolver.query(uri, null, null,
                    new String[] { (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}) }, null);
            // A null cursor gives a null id, which is still reported to the callback.
            String deviceId = readIdFromCursor(query);
            if (callback != null) {
                callback.onResult(deviceId);
            }
        } catch (Throwable e) {
        } finally {
            if (null != query) {
                query.close();
            }
        }
    }
}
