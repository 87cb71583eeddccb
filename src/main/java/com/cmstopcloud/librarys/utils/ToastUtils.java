/*
 * Keeps at most one toast on screen by holding the last one in a static field and cancelling it
 * before each new one is shown.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. Each new toast replaces the one still showing.
 */
public class ToastUtils {

    private static Toast toast;

    public static void show(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // The application context is used so the static toast never holds on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Resolves the string resource and then goes through the text version, so the replace rule
     * applies here too.
     */
    public static void show(Context context, int messageRes) {
        if (context == null) {
            return;
        }
        show(context, context.getString(messageRes));
    }
}
