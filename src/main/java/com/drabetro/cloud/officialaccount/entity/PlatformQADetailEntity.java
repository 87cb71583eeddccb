/*
 * Wraps a single question entry in a data field that stays null until setData is called.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

public class PlatformQADetailEntity implements Serializable {

    private PlatformQAEntity data;

    public PlatformQAEntity getData() {
        return data;
    }

    public void setData(PlatformQAEntity data) {
        this.data = data;
    }
}
