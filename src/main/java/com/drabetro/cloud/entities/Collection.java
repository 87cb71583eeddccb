package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Answer of the "is collected" request (JSON key is_collected).
 */
public class Collection implements Serializable {

    private boolean is_collected;

    public boolean is_collected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }
}
