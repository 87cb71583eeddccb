/*
 * Holds a list of NewItem entries with a total count, a nextpage flag, a selected index and an
 * error string. Each is set and read through plain accessors, with no checks between them.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A page of news items; position is the item the user picked when the page is handed to a detail screen.
 */
public class NewsItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<NewItem> lists;
    private int total;
    private boolean nextpage;
    /**
     * Defaults to 0 and is never checked against the list size. A value outside 0 to lists.size()
     * - 1 makes lists.get throw IndexOutOfBoundsException when a reader uses it as an index.
     */
    private int position;
    private String error;

    public NewsItemEntity() {
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
