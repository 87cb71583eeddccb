/*
 * Plain serializable holder pairing an id string with a reason string, read and written only
 * through its getters and setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ReasonEntity implements Serializable {

    private String id;
    private String reason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
