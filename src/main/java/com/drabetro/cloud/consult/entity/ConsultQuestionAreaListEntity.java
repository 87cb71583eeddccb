/*
 * Serializable wrapper around the list of pickable areas or question types; it is stored as given
 * and is null until set.
 */
package com.drabetro.cloud.consult.entity;

import java.io.Serializable;
import java.util.List;

public class ConsultQuestionAreaListEntity implements Serializable {

    private List<ConsultQuestionAreaEntity> lists;

    public List<ConsultQuestionAreaEntity> getLists() {
        return lists;
    }

    public void setLists(List<ConsultQuestionAreaEntity> lists) {
        this.lists = lists;
    }
}
