// Stand-in for xUtils 2's ResponseInfo (repackaged as com.xutils.http), which no registry serves: the answer to one request.
package com.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
