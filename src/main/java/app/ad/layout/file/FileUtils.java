package app.ad.layout.file;

import android.text.TextUtils;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Whether the path names a non-empty file. */
    public static boolean isFileValid(String path) {
        // A missing file counts as invalid too, since File.length() answers 0 for a path that does
        // not exist.
        return !TextUtils.isEmpty(path) && new File(path).length() > 0;
    }

    public static boolean isFileExists(String path) {
        return isFileValid(path);
    }

    public static boolean isApkFile(String path) {
        // The suffix check is case-sensitive.
        return isFileValid(path) && path.endsWith(".apk");
    }

    /** Done with a downloaded file (the app is installed): deletes it. */
    public static void deleteFile(String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            new File(localPath).delete();
        }
    }
}
