/*
 * Converts dp to pixels and reports the screen's pixel width and height, all read from the display
 * metrics of the context's resources.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;

/**
 * Screen size and dp conversion.
 */
public class DensityUtil {

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5.
        return (int) (dp * scale + 0.5f);
    }

    public static int getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
