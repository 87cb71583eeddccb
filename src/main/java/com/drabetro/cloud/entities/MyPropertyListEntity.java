package com.drabetro.cloud.entities;

import java.util.List;

/**
 * One page of the properties the member follows (data.mycommon of property).
 */
public class MyPropertyListEntity {
    private List<PropertyEntity> lists;
    private boolean nextpage;

    public List<PropertyEntity> getLists() {
        return lists;
    }

    public void setLists(List<PropertyEntity> lists) {
        this.lists = lists;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
