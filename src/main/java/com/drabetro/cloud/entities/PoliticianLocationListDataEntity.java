/*
 * Wraps the top-level list of PoliticianLocationListEntity nodes in data. Each node can carry its
 * own child list, forming a tree.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class PoliticianLocationListDataEntity implements Serializable {

    private List<PoliticianLocationListEntity> data;

    public List<PoliticianLocationListEntity> getData() {
        return data;
    }

    public void setData(List<PoliticianLocationListEntity> data) {
        this.data = data;
    }
}
