// Stand-in for xUtils 2's HttpUtils (repackaged as com.xutils), which no registry serves: sends through the OkHttp-backed x.http() and reports in the xUtils 2 callback form.
package com.xutils;

import com.xutils.common.Callback;
import com.xutils.exception.HttpException;
import com.xutils.http.RequestParams;
import com.xutils.http.ResponseInfo;
import com.xutils.http.callback.RequestCallBack;
import com.xutils.http.client.HttpRequest;

/**
 * Callbacks run on the main thread: onLoading while the body goes up, then onSuccess with the
 * response text, or onFailure.
 */
public class HttpUtils {

    /**
     * Sends params to url. POST is the one method the app uses, and the only one HttpMethod has.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        params.setUri(url);
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callBack.onLoading(total, current, !isDownloading);
            }

            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(new ResponseInfo<String>(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HttpException error = ex instanceof HttpException ? (HttpException) ex : new HttpException(ex);
                callBack.onFailure(error, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onFailure(new HttpException(cex), cex.getMessage());
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
