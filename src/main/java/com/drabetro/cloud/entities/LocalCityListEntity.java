package com.drabetro.cloud.entities;

import java.util.List;

/**
 * Cities near a position (data.arealist of share, arealist:1), used to switch the local news
 * city. Each entry's areaname is the name the local list is requested with.
 */
public class LocalCityListEntity {
    private List<LocationEntity> lists;

    public List<LocationEntity> getLists() {
        return lists;
    }

    public void setLists(List<LocationEntity> lists) {
        this.lists = lists;
    }
}
