/*
 * Serializable tab entry of the consult home, holding a name, a site id and a list type.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

/**
 * An area tab of the consult home; list_type tells which list it shows.
 */
public class ConsultAreaItemEntity extends BaseDataEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * ConsultMenuItemFragment sends this as the area id of an area column.
     */
    private int siteid;
    /**
     * ConsultMenuItemFragment treats 1 as the newest column, and ConsultDataReceiver looks for 3
     * as the rank column.
     */
    private int list_type;

    public ConsultAreaItemEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSiteid() {
        return siteid;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public int getList_type() {
        return list_type;
    }

    public void setList_type(int list_type) {
        this.list_type = list_type;
    }
}
