package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Folders of the app on the shared storage, and file helpers.
 */
public class FileUtlis {

    /**
     * Root of the shared storage, ending with "/".
     */
    public static String sd_card = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    public static String localFildPathImage = "CmsTop/image/";
    public static String localFildPathAudio = "CmsTop/audio/";

    /**
     * Creates the image and audio folders.
     */
    public static void initFile(Context context) {
        new File(sd_card + localFildPathImage).mkdirs();
        new File(sd_card + localFildPathAudio).mkdirs();
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * A content:// Uri of the file from the given FileProvider (a file:// Uri before Android 7).
     */
    public static Uri getSupportFileUri(Context context, String authority, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Size of a file, or of all files in a folder, in the unit sizeType: 1 bytes, 2 KB, 3 MB,
     * 4 GB; rounded to two decimals.
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        long size = path == null ? 0 : ClearDataUtils.getFolderSize(new File(path));
        double value;
        switch (sizeType) {
            case 2:
                value = size / 1024d;
                break;
            case 3:
                value = size / 1024d / 1024d;
                break;
            case 4:
                value = size / 1024d / 1024d / 1024d;
                break;
            default:
                value = size;
                break;
        }
        return Math.round(value * 100) / 100d;
    }
}
