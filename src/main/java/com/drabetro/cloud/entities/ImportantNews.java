package com.drabetro.cloud.entities;

/**
 * Item of the important-news list; categoryName is set only on the heading rows that group the items by day.
 */
public class ImportantNews extends NewItem {

    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
