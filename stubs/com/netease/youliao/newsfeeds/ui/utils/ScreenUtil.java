// Stand-in for NetEase Youliao's ScreenUtil (com.netease.youliao.newsfeeds.ui.utils), which no registry serves: the width of the feed's dialogs.
package com.netease.youliao.newsfeeds.ui.utils;

import android.content.Context;

public class ScreenUtil {

    /**
     * Four fifths of the screen width, in pixels.
     */
    public static int getDialogWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }
}
