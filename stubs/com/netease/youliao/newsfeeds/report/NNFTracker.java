// Stand-in for NetEase Youliao's NNFTracker (com.netease.youliao.newsfeeds.report), which no registry serves: the feed's reading statistics, only logged here.
package com.netease.youliao.newsfeeds.report;

import android.util.Log;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.util.Arrays;

public class NNFTracker {

    private static final String TAG = "NNFTracker";
    private static NNFTracker instance;

    private NNFTracker() {
    }

    public static synchronized NNFTracker getInstance() {
        if (instance == null) {
            instance = new NNFTracker();
        }
        return instance;
    }

    public void trackNewsExposure(NNFNewsInfo info) {
        Log.d(TAG, "exposure " + idOf(info));
    }

    /**
     * progress is how far the reader got: a ratio for picture sets, the player's position for
     * videos.
     */
    public void trackNewsBrowse(NNFNewsInfo info, long duration, double progress) {
        Log.d(TAG, "browse " + idOf(info) + " " + duration + "ms " + progress);
    }

    public void trackNewsFeedback(NNFNewsInfo info, String[] reasons) {
        Log.d(TAG, "feedback " + idOf(info) + " " + Arrays.toString(reasons));
    }

    private static String idOf(NNFNewsInfo info) {
        return info == null ? null : info.infoId;
    }
}
