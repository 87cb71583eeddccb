/*
 * Reads and writes text files by name under the external storage root. Both operations first check
 * that storage is mounted, and both swallow every exception. Reads return null on failure, and
 * failed writes are silently lost.
 */
package app.storage;

import android.os.Environment;

import app.storage.file.FileUtils2;

import java.io.File;

/**
 * storage的工具类
 */

public class StorageUtils2 {
    /**
     * Returns null when storage is not ready, when the file is missing, or when any exception is
     * thrown.
     */
    public static String readStorageFile(String fileName) {
        try {
            if (isExternalStorageReady()) {
                // 存储根目录
                File rootFile = Environment.getExternalStorageDirectory();
                File file = new File(rootFile, fileName);
                return file.exists() ? FileUtils2.readText(file.getAbsolutePath()) : null;
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    public static void writeStorageFile(String fileName, String content) {
        try {
            if (isExternalStorageReady()) {
                // 存储根目录
                File rootFile = Environment.getExternalStorageDirectory();
                File file = new File(rootFile, fileName);
                if (!file.exists()) {
                    // Parent directories are created only when the file does not yet exist. The
                    // result of mkdirs is ignored.
                    file.getParentFile().mkdirs();
                }
                // The RuntimeException that writeText throws on an IOException is caught and
                // discarded by the surrounding catch.
                FileUtils2.writeText(file.getAbsolutePath(), content);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 判断存储卡是否已经准备好
     */
    public static boolean isExternalStorageReady() {
        String state = Environment.getExternalStorageState();
        // A read-only mount also counts as ready, so a write attempted then fails and the failure
        // is swallowed.
        return (state != null && state.length() > 0) && (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) && Environment
                .getExternalStorageDirectory() != null;
    }

}
