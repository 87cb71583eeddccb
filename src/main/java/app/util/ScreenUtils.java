/*
 * Static helpers that forward to DeviceUtils for the screen width and height and to
 * StatusBarUtils2 for the status bar height, adding no logic of their own.
 */
package app.util;

import android.content.Context;

import app.article.web.StatusBarUtils2;

import com.drabetro.ctmediacloud.util.DeviceUtils;

/**
 * Screen size in pixels, from the device metrics.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DeviceUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils2.getStatusBarHeight(context);
    }
}
