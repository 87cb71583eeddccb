/*
 * Carries a single message String with no separate status field.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class CheckPhone implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
