/*
 * Opens the file at the path StringDecoder returns and gives back its first line.
 */
package app.deviceid;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/** Reads the device id from the first line of a file. */
public class FileIdFetcher {
    public final Context context;

    public FileIdFetcher(Context context) {
        this.context = context;
    }

    public String fetchId() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{})))) {
            return reader.readLine();
        } catch (Exception e) {
            // Any failure in opening or reading gives null, as does an empty file, where readLine
            // returns null.
            return null;
        }
    }
}
