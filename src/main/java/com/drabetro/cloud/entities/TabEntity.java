/*
 * Adapts a single title string to the tab layout's CustomTabEntity interface; getTitle and
 * getTabTitle read the same field, so setTitle changes both.
 */
package com.drabetro.cloud.entities;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.io.Serializable;

/**
 * One tab of a CommonTabLayout: a title without icons.
 */
public class TabEntity implements Serializable, CustomTabEntity {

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

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        // 0 is not a valid Android resource id, so neither icon getter points at a drawable.
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
