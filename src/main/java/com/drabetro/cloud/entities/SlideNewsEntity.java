package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Slider news on top of a list; qtime is the time each slide stays, in seconds.
 */
public class SlideNewsEntity implements Serializable {

    private List<NewItem> lists;
    private int total;
    private float qtime;

    public SlideNewsEntity() {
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

    public float getQtime() {
        return qtime;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }
}
