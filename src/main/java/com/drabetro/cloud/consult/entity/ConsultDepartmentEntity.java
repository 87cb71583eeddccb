/*
 * Department or filter entry for list views, with an id, a name and a selected flag.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * A department, or an entry of a ranking filter.
 */
public class ConsultDepartmentEntity extends BaseViewDataEntity {

    private String cid;
    private String name;
    /**
     * Changed only through the constructor or the setter; nothing here clears the other entries
     * when one is selected.
     */
    private boolean selected;

    public ConsultDepartmentEntity() {
    }

    /**
     * Leaves cid null, for entries that are known only by name.
     */
    public ConsultDepartmentEntity(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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
