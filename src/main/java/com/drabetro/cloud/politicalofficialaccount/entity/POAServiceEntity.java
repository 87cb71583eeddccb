/*
 * Data holder for one service entry built on BaseViewDataEntity; unlike the other entities in this
 * package, it does not itself declare Serializable. It can be filled through setters or created
 * from a name alone, in which case the other fields keep their defaults.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * A service of a government account; the app adds local entries by name.
 */
public class POAServiceEntity extends BaseViewDataEntity {

    /**
     * Public and without accessors, unlike every other field in the class; callers read and write
     * it directly.
     */
    public String highlightWord;
    private String name;
    private String ico;
    private String from;
    /**
     * An int that is 0 unless set; the name-only constructor leaves it at 0.
     */
    private int local;
    private boolean hasNewNotification;

    public POAServiceEntity() {
    }

    /**
     * Leaves ico, from, local and the notification flag at null, 0 and false.
     */
    public POAServiceEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public boolean isHasNewNotification() {
        return hasNewNotification;
    }

    public void setHasNewNotification(boolean hasNewNotification) {
        this.hasNewNotification = hasNewNotification;
    }
}
