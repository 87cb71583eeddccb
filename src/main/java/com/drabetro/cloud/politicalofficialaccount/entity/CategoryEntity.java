/*
 * Adds only a name on top of BaseViewDataEntity; the no-argument constructor leaves name null
 * until setName.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * A heading of the search results.
 */
public class CategoryEntity extends BaseViewDataEntity {

    private String name;

    public CategoryEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
