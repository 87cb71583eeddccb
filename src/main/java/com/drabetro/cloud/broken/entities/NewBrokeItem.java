package com.drabetro.cloud.broken.entities;

import com.drabetro.cloud.consult.entity.ConsultNewsItem;

/**
 * A consult question in the ranking and follow lists: the department (name), its rating and its answer count.
 */
public class NewBrokeItem extends ConsultNewsItem {

    private String name;
    private int rate;
    private int replynumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getReplynumber() {
        return replynumber;
    }

    public void setReplynumber(int replynumber) {
        this.replynumber = replynumber;
    }
}
