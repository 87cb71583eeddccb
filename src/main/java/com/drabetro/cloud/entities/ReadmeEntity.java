/*
 * Combines one SlideNewsEntity in slides with a list of ReadmeNewsItemEntity sections in lists.
 * Both are plain fields that stay null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ReadmeEntity implements Serializable {

    private SlideNewsEntity slides;
    private List<ReadmeNewsItemEntity> lists;

    public SlideNewsEntity getSlides() {
        return slides;
    }

    public void setSlides(SlideNewsEntity slides) {
        this.slides = slides;
    }

    public List<ReadmeNewsItemEntity> getLists() {
        return lists;
    }

    public void setLists(List<ReadmeNewsItemEntity> lists) {
        this.lists = lists;
    }
}
