package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

/**
 * Answer to a subscribe, unsubscribe or delete request.
 */
public class PlatformCommon implements Serializable {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
