/*
 * A tree node with an id, a name and a child list of the same type, so nesting can go to any
 * depth. A node without children may hold null or an empty list, so a walk must check for both.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class PoliticianLocationListEntity implements Serializable {

    private int id;
    private String name;
    private List<PoliticianLocationListEntity> child;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PoliticianLocationListEntity> getChild() {
        return child;
    }

    public void setChild(List<PoliticianLocationListEntity> child) {
        this.child = child;
    }
}
