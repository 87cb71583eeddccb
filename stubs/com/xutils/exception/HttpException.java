// Stand-in for xUtils' HttpException (repackaged as com.xutils.exception), which no registry serves in this package: a failed request.
package com.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
