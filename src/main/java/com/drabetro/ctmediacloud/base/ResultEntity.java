package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * The envelope of every CMS answer: state false means a business error described by code and
 * error.
 */
public class ResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean state;
    private int code;
    private String error;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
