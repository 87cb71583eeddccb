/*
 * Wraps one page of POAInfoItemEntity search hits with a flag saying whether more pages exist.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POASearchInfoListEntity implements Serializable {
    private List<POAInfoItemEntity> data;
    /**
     * A primitive boolean, so it defaults to false, meaning no further page.
     */
    private boolean nextpage;

    public List<POAInfoItemEntity> getData() {
        return data;
    }

    public void setData(List<POAInfoItemEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
