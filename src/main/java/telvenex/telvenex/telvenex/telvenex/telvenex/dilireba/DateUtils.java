/*
 * Formats today's date in the default time zone as yyyy-MM-dd, using US locale digits and a new
 * formatter on each call.
 */
package telvenex.telvenex.telvenex.telvenex.telvenex.dilireba;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    private DateUtils() {
    }

    /** Today as yyyy-MM-dd. */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
