package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders.
 */
public class ClearDataUtils {

    /**
     * A size in bytes as megabytes with two decimals, e.g. "1.25MB".
     */
    public static String getFormatSizeMB(long size) {
        return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
    }

    public static void clearInternalCache(Activity activity) {
        deleteDir(activity.getCacheDir());
    }

    public static void clearExternalCache(Activity activity) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(activity.getExternalCacheDir());
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    /**
     * Total size in bytes of a file, or of all files in a folder.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
