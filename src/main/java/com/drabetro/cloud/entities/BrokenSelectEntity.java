/*
 * Holds one selectable option: an image id, a name and an int type. The only constructor takes all
 * three, so each instance starts with every value given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class BrokenSelectEntity implements Serializable {

    /**
     * An int id, not a path or URL.
     */
    private int imageId;
    private String name;
    private int type;

    public BrokenSelectEntity(int imageId, String name, int type) {
        this.imageId = imageId;
        this.name = name;
        this.type = type;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
