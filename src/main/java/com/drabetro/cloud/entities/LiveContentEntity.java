package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A page of live posts or chat messages (data) and the pinned posts (staticed).
 */
public class LiveContentEntity implements Serializable {

    private List<LiveMetaDataEntity> data;
    private List<LiveMetaDataEntity> staticed;

    public List<LiveMetaDataEntity> getData() {
        return data;
    }

    public void setData(List<LiveMetaDataEntity> data) {
        this.data = data;
    }

    public List<LiveMetaDataEntity> getStaticed() {
        return staticed;
    }

    public void setStaticed(List<LiveMetaDataEntity> staticed) {
        this.staticed = staticed;
    }
}
