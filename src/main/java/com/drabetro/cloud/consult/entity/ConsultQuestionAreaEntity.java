/*
 * Entry of the ask picker, holding a string area id, an int type id, a name and a selected flag.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;

/**
 * An area or a question type that can be picked when asking.
 */
public class ConsultQuestionAreaEntity implements Serializable {

    private String areaid;
    /**
     * An int that is 0 when unset, while areaid is null when unset.
     */
    private int typeid;
    private String name;
    /**
     * Picker state is kept on the entry itself, so it is serialized along with it.
     */
    private boolean selected;

    public ConsultQuestionAreaEntity() {
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
