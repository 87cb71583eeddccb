/*
 * Wraps one page of ConsultNewsItem results plus a flag saying whether another page follows.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;

import java.io.Serializable;
import java.util.List;

public class POAConsultNewsListEntity implements Serializable {
    private List<ConsultNewsItem> data;
    /**
     * A primitive boolean, so it defaults to false, meaning no further page, when absent.
     */
    private boolean nextpage;

    public List<ConsultNewsItem> getData() {
        return data;
    }

    public void setData(List<ConsultNewsItem> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
