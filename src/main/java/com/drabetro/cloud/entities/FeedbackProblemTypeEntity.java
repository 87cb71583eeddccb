/*
 * Pairs a display name with an integer key for one feedback problem type. The only constructor
 * takes both values, and the setters allow later changes.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class FeedbackProblemTypeEntity implements Serializable {

    private String name;
    private int key;

    public FeedbackProblemTypeEntity(String name, int key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
