/*
 * Holds a home page: a list of feed blocks plus one slide entity, both null until set.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.entities.SlideNewsEntity;

import java.io.Serializable;
import java.util.List;

public class POAHomeListEntity implements Serializable {
    private List<POAHomeItemEntity> lists;
    /**
     * A single SlideNewsEntity, unlike the block list above.
     */
    private SlideNewsEntity slide;

    public List<POAHomeItemEntity> getLists() {
        return lists;
    }

    public void setLists(List<POAHomeItemEntity> lists) {
        this.lists = lists;
    }

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }
}
