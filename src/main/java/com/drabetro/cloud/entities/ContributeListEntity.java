/*
 * Holds one page of contribution rows together with a count and a flag that tells whether another
 * page can be requested. The list may be null if it was never set.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One page of the member's contributions (data.common of contribute, op=list).
 */
public class ContributeListEntity {
    private List<ContributeItemEntity> lists;
    private int total;
    /**
     * This flag, not the size of lists, is what signals that more rows remain.
     */
    private boolean nextpage;

    public List<ContributeItemEntity> getLists() {
        return lists;
    }

    public void setLists(List<ContributeItemEntity> lists) {
        this.lists = lists;
    }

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
}
