/*
 * Serializable wrapper around a single POAItemEntity, stored and returned as given.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

public class POAQADetailEntity implements Serializable {

    private POAItemEntity data;

    public POAItemEntity getData() {
        return data;
    }

    public void setData(POAItemEntity data) {
        this.data = data;
    }
}
