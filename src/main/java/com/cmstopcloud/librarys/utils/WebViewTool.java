package com.cmstopcloud.librarys.utils;

import java.io.File;

public class WebViewTool {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        ClearDataUtils.deleteDir(file);
    }
}
