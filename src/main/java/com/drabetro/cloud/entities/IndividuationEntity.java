/*
 * Holds a list of IndividuationListEntity items and one SlideNewsEntity. Both are stored
 * references that stay null until set, and the class is Serializable so it can be passed as a
 * whole.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class IndividuationEntity implements Serializable {

    private List<IndividuationListEntity> lists;
    private SlideNewsEntity slide;

    public List<IndividuationListEntity> getLists() {
        return lists;
    }

    public void setLists(List<IndividuationListEntity> lists) {
        this.lists = lists;
    }

    public SlideNewsEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideNewsEntity slide) {
        this.slide = slide;
    }
}
