package com.drabetro.ctmediacloud.entity;

import java.io.Serializable;

/**
 * The code and error of a CMS answer, read from a failed request's body.
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String error;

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
