/*
 * Writes debug and error messages to Android Log only while the static enabled flag is set. The
 * public debug and error methods check that flag, then hand the text to LogPrinter, which splits
 * long text into chunks of at most 3K characters and writes each chunk as its own entry under the
 * DevLog tag. The Throwable variants skip splitting and pass the text and stack trace in one call.
 * The flag is a plain static field; setEnabled or a direct write changes it for every caller.
 */
package com.jd.ad.sdk.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logs only when enabled.
 */

public class DevLog {

    public static final String TAG = "DevLog";
    /**
     * Starts false, so nothing is logged until setEnabled(true) runs or this public field is
     * written directly.
     */
    public static boolean enabled = false;

    public static class LogPrinter {

        // 单次最多分割成 3K
        public static final int MAX_LENGTH = 3 * 1024;

        // just a simple way to split message.
        public static List<String> splitMessage(String message, int maxSplitLength) {
            // Null or empty text yields an immutable empty list, so callers log nothing; a
            // non-positive max length yields one entry holding the whole text.
            List<String> messages;

            if (TextUtils.isEmpty(message)) {
                messages = Collections.emptyList();
            } else if (maxSplitLength <= 0) {
                messages = new ArrayList<>();
                messages.add(message);
            } else {
                int length = message.length();
                // Chunk count is the ceiling of length / maxSplitLength, for example 7000 chars
                // with 3072 gives 2 plus 1 for the 856-char remainder, so 3 chunks.
                int arrayLength = length / maxSplitLength;
                //noinspection PointlessArithmeticExpression
                int more = length % maxSplitLength > 0 ? 1 : 0;
                arrayLength += more;

                messages = new ArrayList<>(arrayLength);
                for (int i = 0; i < arrayLength; i++) {
                    int startIndex = i * maxSplitLength;
                    // Clamps the last chunk to the text end, so with 7000 chars the third chunk is
                    // [6144, 7000).
                    int endIndex = Math.min(startIndex + maxSplitLength, length);
                    String subMessage = message.substring(startIndex, endIndex);

                    // 如果存在多行的话，加上截断标记
                    if (arrayLength > 1) {
                        // Only the first and last chunks get markers and middle chunks stay bare;
                        // markers are added after cutting, so a marked chunk is longer than
                        // maxSplitLength.
                        if (i == 0) {
                            subMessage = String.format("JADYun/TruncatedStart-%s", subMessage);
                        } else if (i == arrayLength - 1) {
                            subMessage = String.format("%s-JADYun/TruncatedEnd", subMessage);
                        }
                    }

                    messages.add(subMessage);
                }
            }

            return messages;
        }

        public static void logDebug(String text) {
            List<String> messages = splitMessage(text, MAX_LENGTH);
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0, size = messages.size(); i < size; i++) {
                String msg = messages.get(i);
                Log.d(TAG, msg == null ? "null" : msg);
            }
        }

        public static void logDebugTagged(String tag, String text) {
            List<String> messages = splitMessage(text, MAX_LENGTH);
            for (int i = 0, size = messages.size(); i < size; i++) {
                String msg = messages.get(i);
                // The tag is concatenated, so a null tag produces "DevLog:null".
                Log.d(TAG + ":" + tag, msg == null ? "null" : msg);
            }
        }

        public static void logDebugThrowable(String text, Throwable throwable) {
            // Not split: the whole text and the stack trace go in one entry, and null text is
            // logged as "null".
            Log.d(TAG, text == null ? "null" : text, throwable);
        }

        public static void logError(String text) {
            List<String> messages = splitMessage(text, MAX_LENGTH);
            for (int i = 0, size = messages.size(); i < size; i++) {
                String msg = messages.get(i);
                Log.e(TAG, msg == null ? "null" : msg);
            }
        }

        public static void logErrorThrowable(String text, Throwable throwable) {
            Log.e(TAG, text == null ? "null" : text, throwable);
        }
    }


    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String text) {
        // This flag check is the only gate; calling LogPrinter methods directly logs even when
        // disabled.
        if (enabled) {
            LogPrinter.logDebug(text);
        }
    }

    public static void debug(String tag, String text) {
        if (enabled) {
            // logDebugTagged prefixes the tag, so the final tag reads DevLog:tag.
            LogPrinter.logDebugTagged(tag, text);
        }
    }

    public static void debug(String text, Throwable throwable) {
        if (enabled) {
            LogPrinter.logDebugThrowable(text, throwable);
        }
    }

    public static void error(String text) {
        if (enabled) {
            LogPrinter.logError(text);
        }
    }

    public static void error(String text, Throwable throwable) {
        if (enabled) {
            LogPrinter.logErrorThrowable(text, throwable);
        }
    }
}
