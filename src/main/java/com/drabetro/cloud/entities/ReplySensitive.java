package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Answer to a text check; hasSensitive is 1 when the text holds sensitive words.
 */
public class ReplySensitive implements Serializable {

    private int hasSensitive;

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }
}
