// Stand-in for Sohu Changyan's CyanException (com.sohu.cyan.android.sdk.exception), which no registry serves: why a comment request failed.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

    /**
     * The request needs a signed-in user.
     */
    public static final int CE_NOT_LOGIN = 401;

    public int error_code;
    public String error_msg;

    public CyanException() {
    }

    public CyanException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.error_code = errorCode;
        this.error_msg = errorMsg;
    }
}
