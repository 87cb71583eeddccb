/*
 * Reuses the home block type for one service category: it stores services in lists and the name in
 * type_name, and overrides getService and getTitle to return those. Code that treats it as a
 * POAHomeItemEntity therefore sees this category's data, while the inherited service and title
 * fields go unused through those getters.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POAServiceItemEntity extends POAHomeItemEntity implements Serializable{
    private List<POAServiceEntity> lists;//集合
    private int type_id;
    private String type_name;//名称
    private boolean nextpage;//是否有下一页
    /**
     * Returns lists, so getService and getLists return the same list, and setService on this class
     * has no effect here.
     */
    @Override
    public List<POAServiceEntity> getService() {
        return lists;
    }
    /**
     * Returns type_name; a value passed to the inherited setTitle is not returned.
     */
    @Override
    public String getTitle() {
        return type_name;
    }

    public List<POAServiceEntity> getLists() {
        return lists;
    }

    public void setLists(List<POAServiceEntity> lists) {
        this.lists = lists;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
