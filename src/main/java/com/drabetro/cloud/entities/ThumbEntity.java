/*
 * Holds a single thumbnail string behind a getter and setter, and is Serializable.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ThumbEntity implements Serializable {

    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
