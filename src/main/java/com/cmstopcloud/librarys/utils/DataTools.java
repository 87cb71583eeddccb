package com.cmstopcloud.librarys.utils;

import android.content.Context;

public class DataTools {

    /**
     * dp to whole pixels for the screen's density.
     */
    public static int dip2px(Context context, int dp) {
        return DensityUtil.dip2px(context, dp);
    }
}
