/*
 * Serializable holder for one picker area, with its int id, its level and its name, set and read
 * through plain accessors with no checks.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;

/**
 * An area of the picker; level 1 province, 2 city, 3 district.
 */
public class ConsultAreaEntity implements Serializable {

    /**
     * An int id, where the other consult entities carry their ids as strings.
     */
    private int current_id;
    private int level;
    private String name;

    public int getCurrent_id() {
        return current_id;
    }

    public void setCurrent_id(int current_id) {
        this.current_id = current_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
