package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One page of the member's invite records (data.mylist of app/invited), one row per day.
 */
public class InviteRecordListEntity {
    private List<InviteCodeItem> lists;
    private int total;
    private boolean nextpage;

    public List<InviteCodeItem> getLists() {
        return lists;
    }

    public void setLists(List<InviteCodeItem> lists) {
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
