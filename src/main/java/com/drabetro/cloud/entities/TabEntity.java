package com.drabetro.cloud.entities;

import java.io.Serializable;

public class TabEntity implements Serializable {

    private String title;

    public TabEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
