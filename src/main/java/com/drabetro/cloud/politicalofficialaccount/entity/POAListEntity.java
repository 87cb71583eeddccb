/*
 * Serializable holder for a page of POADetailEntity accounts plus the nextpage flag; both fields
 * are returned as stored.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class POAListEntity implements Serializable {

    /**
     * Declared as ArrayList rather than List, so setData accepts only that concrete type.
     */
    private ArrayList<POADetailEntity> data;
    private boolean nextpage;

    public ArrayList<POADetailEntity> getData() {
        return data;
    }

    public void setData(ArrayList<POADetailEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
