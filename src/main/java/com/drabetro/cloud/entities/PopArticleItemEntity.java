package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PopArticleItemEntity implements Serializable {

    private String name;
    private int id;
    private int index_position;

    /**
     * @param name           label of the menu entry
     * @param id             icon resource
     * @param index_position which action the entry stands for
     */
    public PopArticleItemEntity(String name, int id, int index_position) {
        this.name = name;
        this.id = id;
        this.index_position = index_position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndex_position() {
        return index_position;
    }

    public void setIndex_position(int index_position) {
        this.index_position = index_position;
    }
}
