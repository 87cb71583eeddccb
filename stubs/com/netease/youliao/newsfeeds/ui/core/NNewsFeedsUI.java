// Stand-in for NetEase Youliao's NNewsFeedsUI (com.netease.youliao.newsfeeds.ui.core), which no registry serves: holds the feed UI options the app sets.
package com.netease.youliao.newsfeeds.ui.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in has no feed screens of its own, so the options are only kept.
 */
public class NNewsFeedsUI {

    private static Map<String, Object> customConfigure = new HashMap<>();

    public static void setCustomConfigure(Map<String, Object> configure) {
        customConfigure = configure;
    }
}
