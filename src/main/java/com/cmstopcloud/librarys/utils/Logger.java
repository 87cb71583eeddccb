package com.cmstopcloud.librarys.utils;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class Logger {

    private static final String TAG = "cmstop";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
