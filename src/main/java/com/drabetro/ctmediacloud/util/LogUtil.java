package com.drabetro.ctmediacloud.util;

import android.util.Log;

/**
 * Debug log of the media cloud library, written only when logging is enabled in its config.
 */
public class LogUtil {

    public static void d(String tag, String msg, boolean isLogEnable) {
        if (isLogEnable) {
            Log.d(tag, msg);
        }
    }
}
