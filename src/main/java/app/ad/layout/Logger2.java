/*
 * Every public method ends in print, which writes one line to android.util.Log at the given
 * priority, and only while logging is enabled. The Object... variants join their parts with no
 * separator, so callers supply their own spaces, and the Throwable variants add the stack trace on
 * a new line. The short names only forward, and the forms without a tag log under MimoAd.
 */
package app.ad.layout;

import android.util.Log;

/**
 * The ad code's logger over android.util.Log: a tag and message parts joined into one line.
 */
public final class Logger2 {
    private static final String DEFAULT_TAG = "MimoAd";
    /**
     * A single static switch for all tags, on by default.
     */
    private static boolean enabled = true;

    private Logger2() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        // A null array adds nothing, and a null part appends the text null; join("n=", 3) gives
        // "n=3".
        if (msg != null) {
            for (Object part : msg) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static void print(int priority, String tag, String msg, Throwable t) {
        if (enabled) {
            // The message and the trace go to Log.println as one string, so the trace starts on
            // the line after the message.
            Log.println(priority, tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        }
    }

    public static void debug(String tag, Object... msg) {
        print(Log.DEBUG, tag, join(msg), null);
    }

    public static void info(String tag, Object... msg) {
        print(Log.INFO, tag, join(msg), null);
    }

    public static void warn(String tag, Object... msg) {
        print(Log.WARN, tag, join(msg), null);
    }

    public static void error(String tag, Object... msg) {
        print(Log.ERROR, tag, join(msg), null);
    }

    /**
     * A call with a String and a Throwable resolves to this overload rather than the varargs one,
     * so the throwable is printed as a trace and not joined into the text.
     */
    public static void error(String tag, String msg, Throwable t) {
        print(Log.ERROR, tag, msg, t);
    }

    public static void d(String tag, Object... msg) {
        debug(tag, msg);
    }

    public static void i(String tag, Object... msg) {
        info(tag, msg);
    }

    public static void w(String tag, Object... msg) {
        warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        print(Log.WARN, tag, msg, t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void log(String tag, Object... msg) {
        debug(tag, msg);
    }

    public static void logError(String msg) {
        error(DEFAULT_TAG, msg);
    }

    /**
     * One string is taken as the message and logged under MimoAd, whereas debug(tag, msg) with two
     * arguments takes the first one as the tag.
     */
    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void w(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void d(String msg) {
        debug(DEFAULT_TAG, msg);
    }
}
