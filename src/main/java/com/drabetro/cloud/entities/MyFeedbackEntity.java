/*
 * Holds one page of feedback entries in infos, with a total count and a nextpage flag. The flag is
 * a separate boolean, not computed from total or the list size, so whatever fills this object must
 * set it.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class MyFeedbackEntity implements Serializable {

    private int total;
    private boolean nextpage;
    private List<MyFeedbackItemEntity> infos;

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

    public List<MyFeedbackItemEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<MyFeedbackItemEntity> infos) {
        this.infos = infos;
    }
}
