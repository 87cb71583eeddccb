/*
 * Serializable wrapper around one list of MenuEntity items; its only constructor takes that list,
 * so every instance starts with the reference it was given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SplashMenuEntity implements Serializable {

    private List<MenuEntity> menu;

    public SplashMenuEntity(List<MenuEntity> menu) {
        this.menu = menu;
    }

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }
}
