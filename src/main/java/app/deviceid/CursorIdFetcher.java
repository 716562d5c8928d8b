/*
 * Reads an identifier from a content provider by querying a fixed URI and taking a named column
 * from the first row; failures inside the try give null.
 */
package app.deviceid;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Fetches device ID from content provider cursor */
public class CursorIdFetcher {
    public final Context context;

    public CursorIdFetcher(Context context) {
        this.context = context;
    }

    public String fetchId() {
        String id = null;
        Uri uri = Uri.parse((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
        ContentResolver resolver = context.getContentResolver();
        String[] selectionArgs = null;
        // The query runs outside the try, so an exception thrown by query itself reaches the
        // caller instead of producing null.
        Cursor cursor = resolver.query(uri, null, null, selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int index = cursor.getColumnIndex((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
                // If the column is absent, getColumnIndex returns -1 and getString throws, which
                // the catch turns into a null result.
                id = cursor.getString(index);
            }
        } catch (Throwable e) {
            String message = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                }
            }
        }
        return id;
    }
}
