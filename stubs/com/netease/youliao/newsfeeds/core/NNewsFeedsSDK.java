// Stand-in for NetEase Youliao's NNewsFeedsSDK (com.netease.youliao.newsfeeds.core), which no registry serves: a news feed that answers with the pages and details a run or test sets.
package com.netease.youliao.newsfeeds.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.youliao.newsfeeds.model.NNFChannelInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsDetails;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;

/**
 * No feed service is contacted and the app key and secret are only kept. loadNewsList answers
 * with the page set through {@link #setNews}, loadNewsDetails with the details set through
 * {@link #setNewsDetails}; without one the request fails with error code {@link #NO_DATA}.
 * Answers arrive on the main thread.
 */
public class NNewsFeedsSDK {

    /**
     * Error code of a request the run has set no answer for.
     */
    public static final int NO_DATA = 404;

    private static NNewsFeedsSDK instance;
    private static NNFNews news;
    private static NNFNewsDetails newsDetails;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appKey;
    private String appSecret;

    private NNewsFeedsSDK(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * The instance the last build() made, or an unconfigured one if none was built.
     */
    public static synchronized NNewsFeedsSDK getInstance() {
        if (instance == null) {
            instance = new NNewsFeedsSDK(null, null);
        }
        return instance;
    }

    public static void setNews(NNFNews page) {
        news = page;
    }

    public static void setNewsDetails(NNFNewsDetails details) {
        newsDetails = details;
    }

    public void switchAppInfo(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public void loadNewsList(NNFChannelInfo channel, int count, int loadType, NNFHttpRequestListener<NNFNews> listener) {
        answer(news, listener);
    }

    public void loadNewsDetails(String infoType, String infoId, String producer, NNFHttpRequestListener<NNFNewsDetails> listener) {
        answer(newsDetails, listener);
    }

    private <T> void answer(final T data, final NNFHttpRequestListener<T> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (data != null) {
                    listener.onHttpSuccessResponse(data);
                } else {
                    listener.onHttpErrorResponse(NO_DATA, "no data");
                }
            }
        });
    }

    public static class Builder {
        private String appKey;
        private String appSecret;
        private Context context;
        private int logLevel;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Makes the instance getInstance() returns from now on.
         */
        public NNewsFeedsSDK build() {
            synchronized (NNewsFeedsSDK.class) {
                instance = new NNewsFeedsSDK(appKey, appSecret);
                return instance;
            }
        }
    }
}
