/*
 * Groups the parts of one channel page into a single object: the news list, the slide block, the
 * location and two paging counters. Each accessor pair stores and returns its field unchanged. Any
 * part that is never set stays null, and offset and total default to 0.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A channel page: the news list, the slider news on top and, for local channels, the location.
 */
public class MenuListEntity implements Serializable {

    private NewsItemEntity list;
    private SlideNewsEntity slide;
    private LocationEntity location;
    private int offset;
    private int total;

    public NewsItemEntity getList() {
        return list;
    }

    public void setList(NewsItemEntity list) {
        this.list = list;
    }

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }

    public LocationEntity getLocation() {
        return location;
    }

    public void setLocation(LocationEntity location) {
        this.location = location;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
