package telvenex.telvenex.telvenex.telvenex.telvenex.dilireba;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.CountBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.datasdk.DataSDK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class FileUtils {
    private static final String TAG = "FileUtils";
    private static final String SAVE_FILE_NAME = "dIndexSaveFile";

    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Writes to a temp file with a UUID name in the same directory, then renames it into place.
     * The target file is never overwritten. If it already exists, the temp file is left behind.
     * The directory must already exist, or createNewFile throws and the write is only logged.
     */
    public static void writeFile(String filePath, String fileName, String string) {
        StringBuilder tempFilePathBuilder = new StringBuilder();
        tempFilePathBuilder.append(DataSDK.application.getFilesDir().getAbsolutePath()).append(File.separator).append(filePath).append(File.separator);
        StringBuilder filePathBuilder = new StringBuilder(tempFilePathBuilder);
        filePathBuilder.append(fileName);

        String tempFileName = UUID.randomUUID().toString();
        tempFilePathBuilder.append(tempFileName);
        File tempFile = new File(tempFilePathBuilder.toString());
        File file = new File(filePathBuilder.toString());

        FileWriter fileWriter = null;
        try {
            if (tempFile.exists() || tempFile.createNewFile()) {
                // The true flag opens in append mode. This only matters if a file with the same
                // UUID name already existed.
                fileWriter = new FileWriter(tempFile, true);
                fileWriter.write(string);
                fileWriter.flush();
            } else {
                return;
            }
        } catch (IOException e) {
            Log.w(TAG, "writeFile: ", e);
            return;
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "writeFile: ", e);
            }
        }

        //如果目标文件不存在，则重命名临时文件
        if (!file.exists() && !tempFile.renameTo(file)) {
            Log.w(TAG, "writeFile: rename error, the file name is " + file.getName());
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false for directories and for missing paths, so no delete is attempted on them.
        return file.isFile() && file.exists() && file.delete();
    }

    public static void createDataDir(Context context) {
        File dir = new File(context.getFilesDir(), "data_statistic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void saveCount(Context context, CountBean countBean) {
        BufferedWriter writer = null;
        String text = "";
        try {
            text = countBean.toString();
            // MODE_PRIVATE replaces the previous contents. IOExceptions are ignored, so a failed
            // save goes unnoticed.
            FileOutputStream out = context.openFileOutput(SAVE_FILE_NAME, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(TextUtils.isEmpty(text) ? "" : text);
        } catch (IOException e) {
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns the saved dIndex only if it was saved under today's date string from DateUtils. A
     * missing file, empty content, or a stale date all give 1. Gson returns null for empty input,
     * so a missing file ends up as 1.
     */
    public static int getSavedIndex(Context context) {
        FileInputStream in;
        BufferedReader reader = null;
        StringBuilder content = new StringBuilder();
        try {
            in = context.openFileInput(SAVE_FILE_NAME);
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }

        Gson gson = new Gson();
        CountBean countBean = gson.fromJson(content.toString(), CountBean.class);
        if (countBean != null && !TextUtils.isEmpty(countBean.getDate()) && DateUtils.getDate().equals(countBean.getDate())) {
            return countBean.getdIndex();
        }
        return 1;
    }

    public static boolean isTestLauncherExists(Context context) {
        boolean exists = false;
        try {
            String filePath = "";
            // If storage is not mounted the path stays "" and exists() returns false. A null from
            // getExternalFilesDir throws NullPointerException, which is caught, so the result
            // stays false.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                filePath = context.getExternalFilesDir("LibraTestMode").getAbsolutePath();
                filePath += File.separator + "LibraTestLauncher";
            }

            File file = new File(filePath);
            exists = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exists;

    }

    /**
     * Returns the first "<n>.txt" at or above dIndex that does not exist yet in the directory. For
     * example, if 3.txt and 4.txt exist, a dIndex of 3 gives "5.txt". Only the file name is
     * returned, not the full path.
     */
    public static String getAvailableFilePath(String filePath, long dIndex) {
        File file = new File(new StringBuilder().append(DataSDK.application.getFilesDir().getAbsolutePath()).append(File.separator).append(filePath).append(File.separator).append(dIndex).append(".txt").toString());
        while (file.exists()) {
            dIndex++;
            file = new File(new StringBuilder().append(DataSDK.application.getFilesDir().getAbsolutePath()).append(File.separator).append(filePath).append(File.separator).append(dIndex).append(".txt").toString());
        }
        return dIndex + ".txt";
    }
}
