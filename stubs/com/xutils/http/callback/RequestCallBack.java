// Stand-in for xUtils 2's RequestCallBack (repackaged as com.xutils.http.callback), which no registry serves: the callbacks of HttpUtils.send.
package com.xutils.http.callback;

import com.xutils.exception.HttpException;
import com.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /**
     * isUploading is true while the request body goes up.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
