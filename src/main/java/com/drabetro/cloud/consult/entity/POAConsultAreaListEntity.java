/*
 * Serializable wrapper around a list of picker areas; it is stored as given and is null until set.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;
import java.util.List;

public class POAConsultAreaListEntity implements Serializable {

    private List<ConsultAreaEntity> lists;

    public List<ConsultAreaEntity> getLists() {
        return lists;
    }

    public void setLists(List<ConsultAreaEntity> lists) {
        this.lists = lists;
    }
}
