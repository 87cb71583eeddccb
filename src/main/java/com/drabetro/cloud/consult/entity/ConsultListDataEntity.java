/*
 * Holds one page of list results: three lists of ConsultNewsItem (flash, data, lists), a list of
 * NewBrokeItem, a total count, a next-page flag and a reply_day value. Setters store the given
 * list references as they are and getters return them, so every list stays null until its setter
 * is called.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.cloud.broken.entities.NewBrokeItem;

import java.io.Serializable;
import java.util.List;

public class ConsultListDataEntity implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;

    private List<ConsultNewsItem> flash;
    private int total;
    private boolean nextpage;
    private List<ConsultNewsItem> data;
    private int reply_day;
    private List<ConsultNewsItem> lists;
    private List<NewBrokeItem> items;

    public List<ConsultNewsItem> getFlash() {
        return flash;
    }

    public void setFlash(List<ConsultNewsItem> flash) {
        this.flash = flash;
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

    public List<ConsultNewsItem> getData() {
        return data;
    }

    public void setData(List<ConsultNewsItem> data) {
        this.data = data;
    }

    /**
     * The accessor names keep the underscore, so the bean property is named reply_day exactly.
     */
    public int getReply_day() {
        return reply_day;
    }

    public void setReply_day(int reply_day) {
        this.reply_day = reply_day;
    }

    public List<ConsultNewsItem> getLists() {
        return lists;
    }

    public void setLists(List<ConsultNewsItem> lists) {
        this.lists = lists;
    }

    public List<NewBrokeItem> getItems() {
        return items;
    }

    public void setItems(List<NewBrokeItem> items) {
        this.items = items;
    }
}
