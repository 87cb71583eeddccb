/*
 * Holds one page of question entries and a nextpage flag that tells a pager whether to ask for
 * more; data stays null until setData is called.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of questions to an official account.
 */
public class PlatformAskBarEntity implements Serializable {

    private ArrayList<PlatformQAEntity> data;
    private boolean nextpage;

    public ArrayList<PlatformQAEntity> getData() {
        return data;
    }

    public void setData(ArrayList<PlatformQAEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
