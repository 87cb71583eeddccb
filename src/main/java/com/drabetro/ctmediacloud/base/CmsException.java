package com.drabetro.ctmediacloud.base;

/**
 * A CMS answer with state false. The message is the raw answer body; the wrapped throwable
 * carries the server's error text.
 */
public class CmsException extends RuntimeException {
    private int code;
    private final String info;
    private final Throwable throwable;

    public CmsException(int code, String info, Throwable throwable) {
        this(info, throwable);
        this.code = code;
    }

    public CmsException(String info, Throwable throwable) {
        super(info);
        this.info = info;
        this.throwable = throwable;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
