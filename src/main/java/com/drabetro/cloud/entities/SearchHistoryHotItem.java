package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A row of the search page: a section heading (categoryName set; categoryId 1 = recent searches,
 * 2 = hot words) or the words of that section (contents).
 */
public class SearchHistoryHotItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int NO_ACTION = -1;
    public int categoryId;
    public String categoryName;
    public int actionId = NO_ACTION;
    public List<String> contents;
    public boolean isVisible = true;

    /**
     * Heading row without an action button.
     */
    public SearchHistoryHotItem(int categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    /**
     * Heading row with an action button (actionId) and, optionally, its words.
     */
    public SearchHistoryHotItem(int categoryId, String categoryName, int actionId, List<String> contents) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.actionId = actionId;
        this.contents = contents;
    }

    /**
     * Row holding the words of the section above it.
     */
    public SearchHistoryHotItem(List<String> contents) {
        this.contents = contents;
    }
}
