/*
 * Holds a single state string of an upload query, with no meaning attached here.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class UploadQueryEntity implements Serializable {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
