// Stand-in for NetEase Youliao's NNFHttpRequestListener (com.netease.youliao.newsfeeds.remote.response), which no registry serves: the answer to one feed request.
package com.netease.youliao.newsfeeds.remote.response;

public interface NNFHttpRequestListener<T> {

    void onHttpSuccessResponse(T result);

    void onHttpErrorResponse(int errorCode, String message);
}
