/*
 * Holds only the status string of a shake result, which stays null until set and is not checked.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class JsSdkShakeEntity implements Serializable {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
