/*
 * Writes a bitmap as a lossless PNG file under the shared image folder that FileUtlis defines,
 * creating any missing parent folders first.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoaderUtil {

    /**
     * Writes bitmap as PNG to the image folder under name + ".png" (name may hold sub folders).
     */
    public static void saveBitmapToFile(Context context, Bitmap bitmap, String name) throws IOException {
        File file = new File(FileUtlis.sd_card + FileUtlis.localFildPathImage + name + ".png");
        File folder = file.getParentFile();
        // mkdirs creates every missing level, so a name such as "a/b" writes b.png inside a new
        // image/a folder.
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
