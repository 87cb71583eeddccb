/*
 * One page of report rows: the total, whether a next page exists, and the rows themselves. An
 * unset nextpage reads false, so paging on it treats a missing value as the last page.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

public class BrokeItemEntity implements Serializable {

    private int total;
    private boolean nextpage;
    private List<BrokeItem> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public List<BrokeItem> getList() {
        return list;
    }

    public void setList(List<BrokeItem> list) {
        this.list = list;
    }
}
