/*
 * Serializable wrapper around a list of departments; the list is null until set and is stored as
 * given.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;
import java.util.List;

public class ConsultDepartmentListDataEntity implements Serializable {

    private List<ConsultDepartmentEntity> lists;

    public List<ConsultDepartmentEntity> getLists() {
        return lists;
    }

    public void setLists(List<ConsultDepartmentEntity> lists) {
        this.lists = lists;
    }
}
