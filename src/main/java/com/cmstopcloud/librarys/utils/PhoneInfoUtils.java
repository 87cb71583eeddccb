package com.cmstopcloud.librarys.utils;

import android.os.Build;

/**
 * Facts about the device.
 */
public class PhoneInfoUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The Android version, e.g. "10".
     */
    public static String getSystemVerison() {
        return Build.VERSION.RELEASE;
    }
}
