/*
 * Wraps a list of NewItem that is set through the constructor or the setter. There is no
 * no-argument constructor, and the list is kept by reference, not copied.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class LocalDealEntity implements Serializable {

    private List<NewItem> newsItem;

    public LocalDealEntity(List<NewItem> newsItem) {
        this.newsItem = newsItem;
    }

    public List<NewItem> getNewsItem() {
        return newsItem;
    }

    public void setNewsItem(List<NewItem> newsItem) {
        this.newsItem = newsItem;
    }
}
