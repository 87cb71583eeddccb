/*
 * Holds one type string for password recovery, with plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class FindPasswordEntity implements Serializable {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
