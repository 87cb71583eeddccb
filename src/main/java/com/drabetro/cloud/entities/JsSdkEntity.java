package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Envelope of a JS-SDK answer: the method it answers and its data.
 */
public class JsSdkEntity<T> implements Serializable {

    private String method;
    private T data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
