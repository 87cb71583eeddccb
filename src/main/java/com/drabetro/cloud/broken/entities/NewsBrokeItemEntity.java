/*
 * Holds one page of consult questions with its total count, a flag for whether another page
 * follows and a position value.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A page of consult questions.
 */
public class NewsBrokeItemEntity implements Serializable {

    private int total;
    /**
     * True when the server has another page after this one; list screens use it to decide whether
     * to keep paging.
     */
    private boolean nextpage;
    private int position;
    /**
     * The only backing list: getList/setList and getItems/setItems all read and write this one
     * field, so setting through either pair replaces what the other pair returns.
     */
    private List<NewBrokeItem> items;

    public NewsBrokeItemEntity() {
    }

    /**
     * The same list as getItems, for pages that send it as "list".
     */
    public List<NewBrokeItem> getList() {
        return items;
    }

    public void setList(List<NewBrokeItem> list) {
        this.items = list;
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

    public List<NewBrokeItem> getItems() {
        return items;
    }

    public void setItems(List<NewBrokeItem> items) {
        this.items = items;
    }
}
