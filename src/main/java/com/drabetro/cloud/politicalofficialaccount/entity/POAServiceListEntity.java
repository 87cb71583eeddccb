/*
 * Holds a services page: a list of service categories and one banner string, both null until set.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POAServiceListEntity implements Serializable {
    /**
     * Each element is a POAServiceItemEntity, so it can also be read through the home-block
     * getters getService and getTitle.
     */
    private List<POAServiceItemEntity> lists;
    private String banner;

    public List<POAServiceItemEntity> getLists() {
        return lists;
    }

    public void setLists(List<POAServiceItemEntity> lists) {
        this.lists = lists;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
