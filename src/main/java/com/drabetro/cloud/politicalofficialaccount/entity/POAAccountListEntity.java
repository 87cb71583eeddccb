/*
 * Wraps one page of POAAccountEntity results with a flag saying whether another page exists.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POAAccountListEntity implements Serializable {
    private List<POAAccountEntity> data;
    /**
     * A primitive boolean, so it reads false when never set, meaning no further page.
     */
    private boolean nextpage;

    public List<POAAccountEntity> getData() {
        return data;
    }

    public void setData(List<POAAccountEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
