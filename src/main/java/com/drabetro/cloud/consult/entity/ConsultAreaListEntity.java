/*
 * Wraps the list of consult home tabs as one serializable response body.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

import java.util.List;

public class ConsultAreaListEntity extends BaseDataEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; the setter keeps the given list itself, not a copy.
     */
    private List<ConsultAreaItemEntity> areas;

    public ConsultAreaListEntity() {
    }

    public List<ConsultAreaItemEntity> getAreas() {
        return areas;
    }

    public void setAreas(List<ConsultAreaItemEntity> areas) {
        this.areas = areas;
    }
}
