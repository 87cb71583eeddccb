/*
 * Holds a single notice text, read and written through one getter and setter pair with no checks.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class DestroyNotice implements Serializable {

    private String destroy_notice;

    public String getDestroy_notice() {
        return destroy_notice;
    }

    public void setDestroy_notice(String destroy_notice) {
        this.destroy_notice = destroy_notice;
    }
}
