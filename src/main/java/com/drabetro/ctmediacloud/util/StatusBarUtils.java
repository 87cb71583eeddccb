package com.drabetro.ctmediacloud.util;

import android.content.Context;

public class StatusBarUtils {

    /**
     * Height of the system status bar in pixels; 0 when the system does not declare it.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
