/*
 * Serializable page wrapper holding the POAItemEntity list, the nextpage flag and the owning
 * account's POADetailEntity exactly as set; no field is derived from another.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of questions to a government account.
 */
public class POADataEntity implements Serializable {

    private List<POAItemEntity> data;
    /**
     * False by default, so a page whose flag was never set reports that no further page exists.
     */
    private boolean nextpage;
    private POADetailEntity account;

    public List<POAItemEntity> getData() {
        return data;
    }

    public void setData(List<POAItemEntity> data) {
        this.data = data;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public POADetailEntity getAccount() {
        return account;
    }

    public void setAccount(POADetailEntity account) {
        this.account = account;
    }
}
